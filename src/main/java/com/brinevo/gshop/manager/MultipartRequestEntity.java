/*
 * Supplies one image upload part from the path given to the constructor: the file's bytes read
 * fully into memory, the fixed field name uploadimg, the file's base name and a fixed image/png
 * type.
 */
package com.brinevo.gshop.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 *  图片转字节流工具类
 */
public class MultipartRequestEntity {

    private String mName;
    private String mFileName;
    private String mImgPath;
    private String mMime;

    public MultipartRequestEntity(String aFilePath) {
        mImgPath = aFilePath;
    }


    public byte[] getValue() throws Exception {
        FileInputStream fs = new FileInputStream(mImgPath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Copies in 1024-byte chunks until read returns -1; the input stream is closed in
            // finally even when a read throws.
            while (-1 != (len = fs.read(buffer))) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        } finally {
            fs.close();
        }
        return outStream.toByteArray();
    }


    public String getName() {
        return "uploadimg";
    }


    public String getFileName() {
        mFileName = new File(mImgPath).getName();
        return mFileName;
    }


    public String getMime() {
        return "image/png";
    }
}
