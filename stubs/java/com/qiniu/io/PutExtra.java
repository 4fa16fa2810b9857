package com.qiniu.io;

import java.util.HashMap;

/**
 * Stand-in for the upload service's extra parameters: the x: params sent with a file.
 */
public class PutExtra {
    public HashMap<String, String> params = new HashMap<String, String>();
}
