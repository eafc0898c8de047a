package com.jalvibex.util;

public final class DecimalWriter
{
    /**
     * Convert an integer into a series of decimal digits (ASCII characters).
     * The digits are written to the output array in decimal order (most significant first).
     * @param input The value to convert
     * @param output The array to fill with decimal digits
     * @param start The index in the array to start writing at
     * @param places The number of digits to write
     */
    public static final void writeDigits(int input, byte[] output, int start, int places)
    {
            int count = 0;
            int digit = 0;
            for (count = places - 1; count >= 0; count--)
            {
               // Fills from the right, writing exactly places bytes: 42 with 4 places gives
               // "0042", and 12345 with 3 places keeps only "345".
               digit = input % 10;
               output[start + count] = (byte)('0' + digit);
               input /= 10;
            }
    }
}
