package dratalor.evocreo.util.multiplayer;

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
            if (pTotalMessages <= 0 || pDataSize < 0 || pDataSize > (long) pTotalMessages * 1000000L) {
                return;
            }
            finalMsg = new byte[pDataSize];
            count = pTotalMessages;
        }
        // Each packet has an 11-byte header followed by up to 1000000 payload bytes
        int limit = Math.min(1000011, pData.length);
        for (int i = 11; i < limit; i++) {
            final long destIndex =  (long) pPosition * (1000000) + (i - 11);
            if(destIndex >= 0 && destIndex < finalMsg.length) {
                finalMsg[(int) destIndex] = pData[i];
            }
        }
        mFinalMessage.put(pKey, finalMsg);
        mFinalMessageCount.put(pKey, count -1);
    }

    public static byte[] retrieveMsg(char pKey)
    {
        byte[] data = mFinalMessage.get(pKey);
        reset(pKey);
        return data;
    }

    public static boolean isMsgFinished(char pKey)
    {
        Integer data = mFinalMessageCount.get(pKey);
        if (data == null)
        {
            return false;
        }
        return data == 0;
    }

    private static void reset(char pKey)
    {
        mFinalMessage.put(pKey, null);
        mFinalMessageCount.put(pKey, null);
    }
}
