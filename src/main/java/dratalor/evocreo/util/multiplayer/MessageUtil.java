/*
 * Reassembles messages that arrive split across packets, each tracked by a char key in static
 * maps. combineMsg copies a packet's payload into a buffer sized on the key's first packet and
 * counts down the packets still expected. isMsgFinished reports when that count reaches zero.
 * retrieveMsg then hands back the buffer and clears both entries for the key.
 */
package dratalor.evocreo.util.multiplayer;

import dratalor.evocreo.main.IFacade;

import java.util.HashMap;

public abstract class MessageUtil {
    private static final String TAG = "MessageUtil";
    private static final HashMap<Character, byte[]> mFinalMessage = new HashMap<>();
    private static final HashMap<Character, Integer> mFinalMessageCount=new HashMap<>();

    public static void combineMsg(char pKey, byte[] pData, int pPosition, int pTotalMessages, int pDataSize)
    {
        byte[] finalMsg = mFinalMessage.get(pKey);
        Integer count = mFinalMessageCount.get(pKey);
        if (finalMsg == null)
        {
            // Only the first packet for a key is checked. With two packets, pDataSize may be at
            // most twice TARGET_DATA_SIZE; the long cast keeps that product from overflowing int.
            if (pTotalMessages <= 0 || pDataSize < 0 || pDataSize > (long) pTotalMessages * IFacade.TARGET_DATA_SIZE) {
                return;
            }
            finalMsg = new byte[pDataSize];
            count = pTotalMessages;
        }
        // Each packet has an 11-byte header followed by up to 1000000 payload bytes
        int limit = Math.min(IFacade.LABEL_SIZE + IFacade.TARGET_DATA_SIZE, pData.length);
        for (int i = IFacade.LABEL_SIZE; i < limit; i++) {
            // Packet position p fills the region starting at p times TARGET_DATA_SIZE. Bytes past
            // the buffer's end, such as padding in the last packet, are dropped.
            final long destIndex =  (long) pPosition * IFacade.TARGET_DATA_SIZE + (i - IFacade.LABEL_SIZE);
            if(destIndex >= 0 && destIndex < finalMsg.length) {
                finalMsg[(int) destIndex] = pData[i];
            }
        }
        mFinalMessage.put(pKey, finalMsg);
        // The count drops on every call, whatever position the packet carries.
        mFinalMessageCount.put(pKey, count -1);
    }

    public static byte[] retrieveMsg(char pKey)
    {
        byte[] data = mFinalMessage.get(pKey);
        // Storing nulls makes the next combineMsg for this key allocate a fresh buffer.
        reset(pKey);
        return data;
    }

    public static boolean isMsgFinished(char pKey)
    {
        Integer count = mFinalMessageCount.get(pKey);
        if (count == null)
        {
            return false;
        }
        return count == 0;
    }

    private static void reset(char pKey)
    {
        mFinalMessage.put(pKey, null);
        mFinalMessageCount.put(pKey, null);
    }
}
