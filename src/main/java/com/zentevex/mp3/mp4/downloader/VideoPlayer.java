package com.zentevex.mp3.mp4.downloader;

import android.app.Activity;

/**
 * Opened by a tap on a result with the extras "videoid", "title" and "videoimage".
 */
public class VideoPlayer extends Activity {
}
