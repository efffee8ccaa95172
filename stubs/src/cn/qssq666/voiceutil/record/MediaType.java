// Stand-in for the voice recorder library cn.qssq666.voiceutil (not served by Maven Central): the kinds of recording.
package cn.qssq666.voiceutil.record;

public enum MediaType {
    AAC, WAV, MP3, WAV_TO_MP3, AMR
}
