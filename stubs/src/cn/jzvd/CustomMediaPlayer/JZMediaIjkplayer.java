// Stand-in for the app fork's cn.jzvd.CustomMediaPlayer.JZMediaIjkplayer, the JZ media engine on
// bilibili's ijkplayer. ijkplayer is native and not served, so this engine plays through
// android.media.MediaPlayer like JZMediaSystem.
package cn.jzvd.CustomMediaPlayer;

import cn.jzvd.JZMediaSystem;

public class JZMediaIjkplayer extends JZMediaSystem {
}
