/*
 * Encodes a string of base-36 digits as dash-separated numbers and decodes it back with modPow.
 * encrypt raises each character's value 0-35 with dE modulo dN, adds dDiff and appends a random
 * seven-digit tail; decrypt subtracts dDiff, raises with dD and writes each value back as a
 * lowercase base-36 digit.
 */
package com.raldalin.common.encrypt;

import java.util.Random;

public class RASEncrypter {

    private static double dE = 84716293;
    private static double dD = 16587853;
    private static double dN = 59987833;
    private static double dDiff = 13645307;

    private RASEncrypter() {
    }

    public static String encrypt(String _sSrc) {
        if (_sSrc.length() == 0) {
            return "";
        }

        Random aRand = new Random(System.currentTimeMillis());
        String sEncrypted = "";
        String sTemp = "";
        int nCount = _sSrc.length();

        for (int nIndex = 0; nIndex < nCount; nIndex++) {
            sTemp = _sSrc.substring(nIndex, nIndex + 1);
            // Any character outside 0-9, a-z or A-Z makes parseInt throw NumberFormatException.
            int nChar = Integer.parseInt(sTemp, 36);
            // 0-35（0-z）
            sEncrypted = sEncrypted + (long) (modPow(nChar, dE, dN) + dDiff);
            sEncrypted = sEncrypted + "-";
        }

        sTemp = String.valueOf(aRand.nextLong());
        // Skipping the first character drops any minus sign, so the tail holds no '-' and decrypt
        // stops before it.
        sEncrypted = sEncrypted + sTemp.substring(1, 8);

        return sEncrypted;
    }

    public static String decrypt(String _sEncrypted) {
        String sDecrypted = "";
        String sTemp = "";
        int nCount = _sEncrypted.length();
        int nFound = 0;

        for (int nIndex = 0; nIndex < nCount; nIndex = nFound + 1) {
            nFound = _sEncrypted.indexOf("-", nIndex);
            if (nFound == -1) {
                break;
            }
            double dblTemp = Double.parseDouble(_sEncrypted.substring(nIndex, nFound)) - dDiff;
            sTemp = Integer.toString((int) modPow(dblTemp, dD, dN), 36);
            sDecrypted = sDecrypted + sTemp;
        }
        return sDecrypted;
    }

    private static double modPow(double x, double p, double m) {
        // modular exponentiation: x^p mod m

        double y;
        y = 1;
        try {
            while (p > 0) {
                // Even exponents square x and halve p; odd ones fold x into y. For 2^3 mod 5: y=2,
                // p=2, then x=4, p=1, then y=8 mod 5=3.
                while (p / 2 == (int) (p / 2)) {
                    x = (x * x) % m;
                    p = p / 2;
                }
                y = (x * y) % m;
                p = p - 1;
            }
            return y;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}
