/*
 * Keeps a persistent identifier in a fixed file at the root of external storage. readUUID returns
 * the file's contents decoded as UTF-8 when the file exists. Otherwise it hashes a random UUID
 * with SHA-384, writes the hex string to that file and returns it. Any exception makes it return
 * null.
 */
package com.galnenia.avabel;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class UUIDLib {
  public static String readUUID() {
    String ret = null;
    try {
      File   dir = Environment.getExternalStorageDirectory();
      File   file = new File(dir.getAbsolutePath() + "/Z65LEPR9U5.DAT");
      if (file.exists()) {
        FileInputStream fis = new FileInputStream(file);
        byte [] buf = new byte [(int)file.length()];
        fis.read(buf);
        ret = new String(buf, "UTF-8");
        fis.close();
      } 
      else {
        String str = UUID.randomUUID().toString();
        // SHA-384 gives 48 bytes, which become 96 ASCII hex characters, so decoding them as UTF-8
        // returns the same string.
        byte [] bin = hash384(str.getBytes()).getBytes();
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(bin);
        bos.close();	
        ret = new String(bin, "UTF-8");
      }
    }
    catch (Exception e) {
    }
    return ret;
  }

  private static String hash384(byte[] str) {
    String ret = "";
    MessageDigest  md = null;

    try {
      md = MessageDigest.getInstance("SHA-384");
    }
    catch (Exception e) {
    }
    byte [] bin = md.digest(str);
    for (int i =0; i < bin.length; i++) {
      // Each byte becomes two lowercase hex digits, for example -1 (0xff) becomes "ff".
      ret += String.format("%02x", bin[i]);
    }
    return ret;
  }
}
