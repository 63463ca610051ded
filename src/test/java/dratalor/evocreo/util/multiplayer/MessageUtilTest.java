/*
 * Feeds MessageUtil.combineMsg packets shaped like multiplayer fragments, each an 11-byte header
 * followed by up to 1,000,000 payload bytes, and checks what isMsgFinished and retrieveMsg report
 * for each message key. Fragments that arrive out of order must be joined back into the whole
 * message, which retrieveMsg hands out once. A packet with zero fragments, a negative length or a
 * length beyond one fragment leaves nothing to retrieve.
 */
package dratalor.evocreo.util.multiplayer;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageUtilTest {
    private static final int HEADER = 11;
    private static final int FRAGMENT = 1000000;

    /**
     * Example: a 1,012,345-byte message gives position 0 a 1,000,000-byte payload and position 1 a
     * 12,345-byte payload; the header bytes are left zero.
     */
    private static byte[] fragment(byte[] pMessage, int pPosition) {
        int from = pPosition * FRAGMENT;
        int length = Math.min(FRAGMENT, pMessage.length - from);
        byte[] packet = new byte[HEADER + length];
        System.arraycopy(pMessage, from, packet, HEADER, length);
        return packet;
    }

    @Test
    void fragmentsComeBackWhole() {
        byte[] message = new byte[FRAGMENT + 12345];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) (i * 31);
        }
        MessageUtil.combineMsg('T', fragment(message, 1), 1, 2, message.length);
        assertFalse(MessageUtil.isMsgFinished('T'));
        MessageUtil.combineMsg('T', fragment(message, 0), 0, 2, message.length);
        assertTrue(MessageUtil.isMsgFinished('T'));
        assertArrayEquals(message, MessageUtil.retrieveMsg('T'));
        assertFalse(MessageUtil.isMsgFinished('T'));
    }

    @Test
    void badHeadersAreRejected() {
        byte[] packet = new byte[HEADER + 4];
        Arrays.fill(packet, (byte) 7);
        MessageUtil.combineMsg('A', packet, 0, 0, 4);
        MessageUtil.combineMsg('R', packet, 0, 1, -1);
        MessageUtil.combineMsg('C', packet, 0, 1, FRAGMENT + 1);
        for (char key : new char[] {'A', 'R', 'C'}) {
            assertFalse(MessageUtil.isMsgFinished(key));
            assertNull(MessageUtil.retrieveMsg(key));
        }
    }
}
