/*
 * An empty FileProvider subclass that inherits all of its behavior.
 */
package com.synero.module.photopicker.utils;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
