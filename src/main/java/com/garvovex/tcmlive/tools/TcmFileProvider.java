/*
 * Empty FileProvider subclass; all file-sharing behaviour comes from the support library class.
 */
package com.garvovex.tcmlive.tools;

import android.support.v4.content.FileProvider;

public class TcmFileProvider extends FileProvider {
    //Android比较安全，多以对外的权限时，需要与FileProvider配合使用
}
