/*
 * Turns an SSID and password into the ordered list of integer lengths that ConfigureSendThread
 * sends as packet sizes. Each byte of either string becomes two values. These mix a position
 * counter, the byte's nibbles and the previous byte's low nibble, and are offset by 0x251.
 * getSendBuffer then frames them with a fixed preamble, separator values and length markers.
 */
package com.telbevan.telbevan.configure;

import java.util.ArrayList;

public class PackageDataHelper {
    private final static String SSID_TAG = "SSID";
    private final static String PSW_TAG = "PSW";

    /**
     * Both strings are converted to bytes with the platform default charset; a null argument fails
     * with a NullPointerException.
     */
    public static ArrayList<Integer> getPackageDataResult(String ssid, String psw) {
        ArrayList<Integer> ssidLengthBuf = new ArrayList<Integer>();
        ArrayList<Integer> pswLengthBuf = new ArrayList<Integer>();

        generatePacketName(ssid, psw, ssidLengthBuf, pswLengthBuf);
        return getSendBuffer(ssid.getBytes(), psw.getBytes(), ssidLengthBuf, pswLengthBuf);
    }

    private static void generatePacketName(String ssid, String password, ArrayList<Integer> ssidLengthBuf, ArrayList<Integer> pswLengthBuf) {
        byte[] arraySSID = ssid.getBytes();
        byte[] arrayPWD = password.getBytes();

        Byte byteV1 = 0;
        Byte byteV2 = 0;
        // Byte i is encoded with index 2*i, so its two values carry the counters 2i and 2i+1
        // modulo 16. The first byte is paired with a previous byte of 0.
        for (int i = 0; i < arraySSID.length; i++) {
            if (i == 0) {
                byteV1 = 0;
                byteV2 = arraySSID[i];

            } else {
                byteV1 = arraySSID[i - 1];
                byteV2 = arraySSID[i];
            }
            generateOneSequenceIndex(2 * i, byteV1, byteV2, SSID_TAG, ssidLengthBuf, pswLengthBuf);
        }

        for (int i = 0; i < arrayPWD.length; i++) {
            if (i == 0) {
                byteV1 = 0;
                byteV2 = arrayPWD[i];
            } else {
                byteV1 = arrayPWD[i - 1];
                byteV2 = arrayPWD[i];
            }
            generateOneSequenceIndex(2 * i, byteV1, byteV2, PSW_TAG, ssidLengthBuf, pswLengthBuf);
        }
    }

    /**
     * Worked example for 'A' (0x41) at index 0 after a zero byte: the first value is (0 xor 0)<<4
     * | 4 = 0x04, plus 0x251 gives 597. The second is ((1 xor 4)<<4) | 1 = 0x51, giving 674. Every
     * result lies between 593 and 848.
     */
    private static void generateOneSequenceIndex(int index, Byte VByte1, Byte vByte2, String tag, ArrayList<Integer> ssidLengthBuf, ArrayList<Integer> pswLengthBuf) {
        Byte highFindExpect = 0;
        Byte lowFindExpect = 0;
        int kCharConvertStepLength = 0;


        kCharConvertStepLength = 0x251;


        lowFindExpect = (byte) (((vByte2 & 0xff) >> 4) & 0xff);

        highFindExpect = (byte) ((index % 16) ^ (VByte1 & 0x0F));

        int num_len1 = (((highFindExpect << 4) | lowFindExpect) & 0xff) + kCharConvertStepLength;

        addBufferDataType(num_len1,tag,ssidLengthBuf,pswLengthBuf);

        // For a negative byte the shift sign-extends, but the 0xff mask on the combined value
        // keeps only the needed nibble.
        highFindExpect = (byte) (((index + 1) % 16) ^ (vByte2 >> 4));

        lowFindExpect = (byte) (vByte2 & 0x0F);

        int num_len2 = (((highFindExpect << 4) | lowFindExpect) & 0xff) + kCharConvertStepLength;

        addBufferDataType(num_len2,tag,ssidLengthBuf,pswLengthBuf);
    }

    /**
     * Values go to the list that matches the tag; any other tag is silently dropped.
     */
    private static void addBufferDataType(int num_len, String tag, ArrayList<Integer> ssidLengthBuf, ArrayList<Integer> pswLengthBuf) {
        if (tag.equals(SSID_TAG)) {
            ssidLengthBuf.add(num_len);
        }
        if (tag.equals(PSW_TAG)) {
            pswLengthBuf.add(num_len);
        }
    }

    /**
     * Layout: 3,23 repeated three times, 1199, the SSID byte count plus 0x251, the SSID values,
     * 1259, the password byte count plus 0x251, then the password values. For SSID "AB" and an
     * empty password this gives 3,23,3,23,3,23,1199,595,597,674,645,707,1259,593.
     */
    private static ArrayList<Integer> getSendBuffer(byte[] arraySSID, byte[] arrayPWD, ArrayList<Integer> ssidLengthBuf, ArrayList<Integer> pswLengthBuf) {
        ArrayList<Integer> sendDataLengthBuf = new ArrayList<Integer>();

        int kCharConvertStepLength = 0x251;

        int basePacketNumber = 3;

        for (int i = 0; i < basePacketNumber; i++) {
            sendDataLengthBuf.add(3);
            sendDataLengthBuf.add(23);
        }

        sendDataLengthBuf.add(1199);

        // SSID length marker
        sendDataLengthBuf.add(arraySSID.length + kCharConvertStepLength);

        for (int i = 0; i < ssidLengthBuf.size(); i++) {
            sendDataLengthBuf.add(ssidLengthBuf.get(i));
        }

        sendDataLengthBuf.add(1259);

        // password length marker
        sendDataLengthBuf.add(arrayPWD.length + kCharConvertStepLength);

        for (int i = 0; i < pswLengthBuf.size(); i++) {
            sendDataLengthBuf.add(pswLengthBuf.get(i));
        }

        return sendDataLengthBuf;
    }
}
