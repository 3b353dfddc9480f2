// Stand-in for VasDolly's ChannelReaderUtil (not served): a small replacement that reads the channel
// written into the installed package file, here its zip comment. Only the member the app calls.
package com.leon.channel.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    /**
     * @return the channel, or null when the package file carries none
     */
    public static String getChannel(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (sourceDir == null || !new File(sourceDir).isFile()) {
            return null;
        }
        try (ZipFile packageFile = new ZipFile(sourceDir)) {
            String comment = packageFile.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
