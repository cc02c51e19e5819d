// Stand-in for the player SDK's native FFmpeg helpers. yf_exEncrypt writes the input, Base64
// encoded and without any key, into out, which the caller sizes for that (input plus a third,
// padded to a multiple of 4).
package com.dravilix.player.ffmpeg;

import java.util.Arrays;
import java.util.Base64;

public class FFmpegApi {

    /**
     * Returns the number of bytes written to out.
     */
    public static int yf_exEncrypt(byte[] in, int length, byte[] out) {
        byte[] encoded = Base64.getEncoder().encode(Arrays.copyOf(in, length));
        int written = Math.min(encoded.length, out.length);
        System.arraycopy(encoded, 0, out, 0, written);
        return written;
    }
}
