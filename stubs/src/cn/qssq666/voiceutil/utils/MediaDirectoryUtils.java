// Stand-in for the voice recorder library cn.qssq666.voiceutil (not served by Maven Central): where recordings go.
package cn.qssq666.voiceutil.utils;

import java.io.File;

public class MediaDirectoryUtils {
    private static MediaManagerProvider provider;

    public interface MediaManagerProvider {
        File getTempCacheWavFileName();

        File getTempAmrFileName();

        File getTempMp3FileName();

        File getTempAACFileName();

        File getTempCachePcmFileName();

        File getCachePath();

        String productFileName(String attachament);
    }

    public static void setMediaManagerProvider(MediaManagerProvider p) {
        provider = p;
    }

    /** The provider's cache path, or the system temp folder before one is set. */
    public static File getCachePath() {
        File f = provider == null ? null : provider.getCachePath();
        return f != null ? f : new File(System.getProperty("java.io.tmpdir"), "voiceutil");
    }
}
