/*
 * Reads an MP3 file's title and artist: readTags loads the first 30 KB, parses ID3v2 frames when
 * they start with "ID3", and otherwise reads the ID3v1 tag at the end of the file. Any field still
 * empty afterwards is filled from ID3v1, so ID3v2 values win and ID3v1 fills gaps. Id3v2Parser
 * sets the package-private readTitle and readArtist flags, which decide whether its values are
 * copied.
 */
package com.xiaomi.channel.common.listing.data;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class Mp3TagReader {
	
	private String path;
	private final int bufferSize = 1024 * 30;
	/**
	 * Both start true and are rewritten by each ID3v2 parse; the ID3v1 path ignores them.
	 */
	boolean readTitle = true;
	boolean readArtist = true;
	
	private String title = null;
	private String artist = null;
	
	public Mp3TagReader(String file) {
		path = file;
	}
	
	private void setTitle(String t) {
		title = t;
	}
	
	/**
	 * Decodes the first three bytes and compares them with "ID3"; idStr is then set to the literal
	 * itself, so the reference comparison below matches exactly when the bytes spell ID3.
	 */
	private boolean hasId3Header(byte[] headerData) {
        byte[] idTmp = new byte[3];
        System.arraycopy(headerData, 0, idTmp, 0, 3);
        String idStr = new String(idTmp);
        if (idStr.equals("ID3")) {
            idStr = "ID3";
        } else {
            idStr = "";
        }

        if (idStr == "ID3") {
            return true;
        } else {
            return false;
        }
    }
	
	private void setArtist(String a) {
		artist = a;
	}

	public void readTags() throws IOException {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(path);
			byte[] headerData = new byte[bufferSize];
			// 读取文件中的一段内容,以判断是id3v2还是id3v1
			stream.read(headerData);
			//Have ID3 header,so 直析id3v2
			if (hasId3Header(headerData)) {
				// 文件含有ID3v2信息
				Id3v2Parser id3v2 = new Id3v2Parser(this, headerData);
				id3v2.parse();
				if (readTitle)
					setTitle(id3v2.getTitle());
				if (readArtist)
					setArtist(id3v2.getArtist());
			} else {
				Id3v1Parser id3v1 = new Id3v1Parser(this, path);
				setTitle(id3v1.getTitle());
				setArtist(id3v1.getArtist());
			}
			// Runs after either path, so an ID3v2 file without a title or artist frame can still
			// take it from an ID3v1 tag.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(artist)) {
				Id3v1Parser id3v1 = new Id3v1Parser(this, path);
				if (TextUtils.isEmpty(title))
					setTitle(id3v1.getTitle());
				if (TextUtils.isEmpty(artist))
					setArtist(id3v1.getArtist());
			}
		} finally {
			if (stream != null)
				stream.close();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
