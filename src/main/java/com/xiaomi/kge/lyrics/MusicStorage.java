/*
 * Maps accompaniments, lyrics, user recordings and digest markers to files under one
 * external-storage tree, and reads and writes their JSON records. Path builders put ids, a time
 * code and a name into underscore-separated file names, and the pattern checks and id-part getters
 * parse those names back. Audio is first written under a temp marker and later renamed by
 * finalizeFile; saveMusicInfo and saveAndFinalizeSong pair that rename with a metadata write.
 * Three static lock objects serialise access: musicLock for accompaniment records, infoLock for
 * work records and files, and digestLock for digest marker files. A digest marker holds its id and
 * version only in its file name and is created empty.
 */
package com.xiaomi.kge.lyrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.utils.HashUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.CharBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicStorage {
  /**
   * Computed once when the class loads, and every other directory constant is built from it, so a
   * change of storage root after loading is not picked up.
   */
  public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaomi";
  /**
   * All current data lives under this dot-prefixed tree; sharedDir is the older location that
   * migrateSharedData empties into it.
   */
  public static final String dataDir = rootDir + "/shared_data/.kge";
  public static final String sharedDir = rootDir + "/shared_data/kge";
  public static final String musicDir = dataDir + "/musics";
  /**
   * Held by loadSongRecord and saveSongRecord around each read or write of an accompaniment meta
   * record.
   */
  public static final Object musicLock = new Object();

  public static final String musicInfoDir = dataDir + "/musicinfos";
  public static final String wordsDir = dataDir + "/words";
  public static final String imagesDir = dataDir + "/images";
  /**
   * Held around reads and writes of work meta records and the deletion of work audio files.
   */
  public static final Object infoLock = new Object();

  public static final String myWorksDir = dataDir + "/myworks";
  public static final String myWorkInfoDir = dataDir + "/myworkinfos";
  public static final String songsDir = dataDir + "/songs";

  public static final String digestDir = dataDir + "/musicdigests";
  /**
   * Every listing, creation and deletion inside digestDir happens under this lock.
   */
  public static final Object digestLock = new Object();

  /**
   * Markers placed just before .mp3: KGDL is used by the accompaniment, song and lyric temp paths,
   * and KGEC by the work recording temp path.
   */
  private static final String KGDL = "_KGDLtemp";
  private static final String KGEC = "_KGECtemp";
  private static final String MP3 = ".mp3";
  private static final String META = ".meta.info";
  private static final String DIGEST = ".digest";

  /**
   * Every pattern needs a first number that starts with 1-9, so ids of zero never match. The
   * digest pattern needs exactly two such numbers, and the mp3 and meta patterns need an id
   * followed by any text. The tripleMp3 pattern lets its second number be 0 and needs two more
   * text fields. Because [\s\S] also matches underscores, a temp name such as 5_x_KGDLtemp.mp3
   * still matches mp3NamePattern.
   */
  private static final Pattern digestNamePattern         = Pattern.compile("^[1-9]{1}\\d*_[1-9]{1}\\d*" + "\\" + DIGEST + "$");
  private static final Pattern mp3NamePattern           = Pattern.compile("^[1-9]{1}\\d*_[\\s\\S]+?" + "\\" + MP3 + "$");
  private static final Pattern metaNamePattern          = Pattern.compile("^[1-9]{1}\\d*_[\\s\\S]+?" + "\\" + META + "$");
  private static final Pattern idPairMp3Pattern         = Pattern.compile("^[1-9]{1}\\d*_[1-9]{1}\\d*_[\\s\\S]+?" + "\\" + MP3 + "$");
  private static final Pattern idPairMetaPattern        = Pattern.compile("^[1-9]{1}\\d*_[1-9]{1}\\d*_[\\s\\S]+?" + "\\" + META + "$");
  private static final Pattern tripleMp3Pattern         = Pattern.compile("^[1-9]{1}\\d*_[0-9]{1}\\d*_[\\s\\S]+?_[\\s\\S]+?" + "\\" + MP3 + "$");

  private static final BroadcastReceiver mediaReceiver = new MediaReceiver();

  /**
   * Null or empty names give false; otherwise either temp marker directly before .mp3 counts.
   */
  public static boolean isTempFile(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : fileName.endsWith(KGDL + MP3) || fileName.endsWith(KGEC + MP3);
  }

  /**
   * For example, 12_song_KGDLtemp.mp3 becomes 12_song.mp3. Names without a marker are returned
   * unchanged, and null stays null.
   */
  public static String stripTempSuffix(String fileName) {
    if (!TextUtils.isEmpty(fileName)) {
      if (fileName.endsWith(KGDL + MP3)) {
        fileName = fileName.substring(0, fileName.length() - KGDL.length() - MP3.length()) + MP3;
      } else if (fileName.endsWith(KGEC + MP3)) {
        fileName = fileName.substring(0, fileName.length() - KGEC.length() - MP3.length()) + MP3;
      }
    }
    return fileName;
  }

  // Removes the temp, mp3, meta or digest suffix from a file name.
  private static String stripExtension(String fileName) {
    if (!TextUtils.isEmpty(fileName)) {
      // The temp markers are tested before plain .mp3, so 12_a_KGDLtemp.mp3 becomes 12_a rather
      // than 12_a_KGDLtemp. Only one suffix is removed.
      if (fileName.endsWith(KGDL + MP3)) {
        fileName = fileName.substring(0, fileName.length() - KGDL.length() - MP3.length());
      } else if (fileName.endsWith(KGEC + MP3)) {
        fileName = fileName.substring(0, fileName.length() - KGEC.length() - MP3.length());
      } else if (fileName.endsWith(MP3)) {
        fileName = fileName.substring(0, fileName.length() - MP3.length());
      } else if (fileName.endsWith(META)) {
        fileName = fileName.substring(0, fileName.length() - META.length());
      } else if (fileName.endsWith(DIGEST)) {
        fileName = fileName.substring(0, fileName.length() - DIGEST.length());
      }
    }
    return fileName;
  }

  /**
   * The file name is songPrefix's four fields plus .mp3, and songTempPath builds the same name
   * with the KGDL marker.
   */
  public static String songFilePath(KgeSong song) {
    return getSongsDir() + "/" + songPrefix(song) + MP3;
  }

  public static String songTempPath(KgeSong song) {
    return getSongsDir() + "/" + songPrefix(song) + KGDL + MP3;
  }

  /**
   * Work files sit in a per-work subfolder under the name musicId_timeInfo_acc. The meta, audio
   * and temp audio paths share this stem, so the same four arguments find all three.
   */
  public static String workMetaPath(long workId, long musicId, long timeInfo, String acc) {
    return getMyWorkInfoDir(workId) + "/" + musicId + "_" + timeInfo + "_" + acc + META;
  }

  public static String workMusicPath(long workId, long musicId, long timeInfo, String acc) {
    return getWorkDir(workId) + "/" + musicId + "_" + timeInfo + "_" + acc + MP3;
  }

  public static String workTempMusicPath(long workId, long musicId, long timeInfo, String acc) {
    return getWorkDir(workId) + "/" + musicId + "_" + timeInfo + "_" + acc + KGEC + MP3;
  }

  public static String metaPath(long musicId, String acc) {
    return getMusicInfoDir() + "/" + musicId + "_" + acc + META;
  }

  public static String musicPath(long musicId, String acc) {
    return getMusicDir() + "/" + musicId + "_" + acc + MP3;
  }

  public static String musicTempPath(long musicId, String acc) {
    return getMusicDir() + "/" + musicId + "_" + acc + KGDL + MP3;
  }

  /**
   * A hash of fileName is added so that different lyric sources for one music id get distinct
   * names; if the hash is empty, that field is left out. The extension is .jksc only when fileName
   * ends with it, otherwise .lrc. fileName must not be null.
   */
  public static String lyricPath(long musicId, String acc, String fileName) {
    String digest = HashUtils.hash(fileName);
    String ending = fileName.endsWith(".jksc") ? ".jksc" : ".lrc";
    return TextUtils.isEmpty(digest) ? wordsDir + "/" + musicId + "_" + acc + ending
        : wordsDir + "/" + musicId + "_" + acc + "_" + digest + ending;
  }

  public static String lyricTempPath(long musicId, String acc, String fileName) {
    String digest = HashUtils.hash(fileName);
    String ending = fileName.endsWith(".jksc") ? ".jksc" : ".lrc";
    // The KGDL marker goes before the lyric extension, and this name always carries the hash
    // field.
    return wordsDir + "/" + musicId + "_" + acc + "_" + digest + KGDL + ending;
  }

  public static void ensureWorkDir(long workId) {
    File dir = new File(getWorkDir(workId));
    if (!dir.exists() || !dir.isDirectory()) {
      // mkdirs also creates missing parents. Its result is not checked, so a failure only shows up
      // later when a file inside cannot be created.
      dir.mkdirs();
    }
  }

  public static void ensureWorkInfoDir(long workId) {
    File dir = new File(getMyWorkInfoDir(workId));
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static void ensureMusicDir() {
    File dir = new File(getMusicDir());
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static boolean isMetaFile(String fileName) {
    // Matches id_anything.meta.info, where the part after the first underscore may itself contain
    // underscores.
    return TextUtils.isEmpty(fileName) ? false : metaNamePattern.matcher(fileName).matches();
  }

  public static boolean isMusicFileName(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : mp3NamePattern.matcher(fileName).matches();
  }

  public static boolean isTempMusicFile(String fileName) {
    // Relies on mp3NamePattern also accepting temp names; only the KGDL marker is treated as temp
    // here.
    return isMusicFileName(fileName) && fileName.endsWith(KGDL + MP3);
  }

  public static boolean isCompleteMusicFile(String fileName) {
    // Any mp3NamePattern match without the KGDL marker counts as complete, including names that
    // carry KGEC.
    return isMusicFileName(fileName) && !fileName.endsWith(KGDL + MP3);
  }

  public static boolean isLrc(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : fileName.endsWith(".lrc");
  }

  public static boolean isJksc(String fileName) {
    return fileName.endsWith(".jksc");
  }

  public static boolean isSongMp3Name(String fileName) {
    // Needs four fields: an id, a number that may be 0, and two text fields before .mp3.
    return TextUtils.isEmpty(fileName) ? false : tripleMp3Pattern.matcher(fileName).matches();
  }

  public static boolean isIdPairMp3Name(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : idPairMp3Pattern.matcher(fileName).matches();
  }

  public static boolean isMetaInfoName(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : idPairMetaPattern.matcher(fileName).matches();
  }

  public static boolean isDigestFile(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : digestNamePattern.matcher(fileName).matches();
  }

  public static String getFirstIdPart(String fileName) {
    // Full paths work too, because only the base name is used. For /x/12_345_a.mp3 this returns
    // 12; it returns null when no underscore remains after the suffix is stripped.
    fileName = new File(fileName).getName();
    fileName = stripExtension(fileName);
    return TextUtils.isEmpty(fileName) ? null : fileName.contains("_") ? fileName.split("_")[0] : null;
  }

  public static String getSecondIdPart(String fileName) {
    fileName = new File(fileName).getName();
    fileName = stripExtension(fileName);
    if (!TextUtils.isEmpty(fileName)) {
      // At least three fields are required, so 12_a.mp3 gives null while 12_345_a.mp3 gives 345.
      String[] parts = fileName.split("_");
      if (parts.length >= 3) {
        return parts[1];
      }
    }
    return null;
  }

  public static String getLastPart(String fileName) {
    fileName = new File(fileName).getName();
    fileName = stripExtension(fileName);
    // Returns the last field: 12_345_a.mp3 gives a, and a name without underscores is returned
    // whole. For songPrefix names the last field is the key hash, not the name.
    String[] parts = fileName.split("_");
    return parts[parts.length - 1];
  }

  public static void ensureSongsDir() {
    File dir = new File(getSongsDir());
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static void ensureWordsDir() {
    File dir = new File(wordsDir);
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static void deleteDigests(HashMap<Long, DigestEntry> digests) {
    if (digests != null && digests.size() != 0) {
      synchronized (digestLock) {
        for (DigestEntry digestEntry : digests.values()) {
          // Each entry maps to id_version.digest. A file that is already gone is skipped silently,
          // because delete just returns false.
          File file = new File(getDigestDir() + "/" + digestEntry.id + "_" + digestEntry.version + DIGEST);
          file.delete();
        }
      }
    }
  }

  public static void createDigestFiles(HashMap<Long, DigestEntry> digests) {
    if (digests != null && digests.size() != 0) {
      synchronized (digestLock) {
        try {
          for (DigestEntry digestEntry : digests.values()) {
            File file = new File(getDigestDir() + "/" + digestEntry.id + "_" + digestEntry.version + DIGEST);
            // Creates empty marker files, and makes sure the directory exists only when a file is
            // missing. An IOException ends the loop, so the entries after it are not created.
            if (!file.exists()) {
              ensureDigestDir();
              file.createNewFile();
            }
          }
        } catch (IOException e) {
          LogUtils.error(e);
        }
      }
    }
  }

  public static void initDirs(Context context, long workId) {
    // Creates every data directory, including the two per-work folders for workId.
    ensureMusicDir();
    ensureMusicInfoDir();
    ensureDigestDir();
    ensureWordsDir();
    ensureSongsDir();
    ensureWorkDir(workId);
    ensureWorkInfoDir(workId);
  }

  public static void ensureWorkDirs(Context context, long workId) {
    ensureWorkDir(workId);
    ensureWorkInfoDir(workId);
  }

  // Unpacks a yyyyMMddHHmmss number into epoch milliseconds.
  public static long timestampToMillis(long timestamp) {
    // Each field is cut out with division and modulo. The month digits are lowered by one because
    // Calendar months start at zero, so digits 05 set MONTH to 4. The modulo bounds keep values
    // small but do not validate them: month digits 00 give -1, which the default lenient Calendar
    // rolls into the previous year. The default time zone applies.
    long year = timestamp / 10000000000L;
    long month = timestamp % 10000000000L / 100000000L % 13 - 1;
    long day = timestamp % 100000000L / 1000000L % 32;
    long hour = timestamp % 1000000L / 10000L % 24;
    long minute = timestamp % 10000L / 100L % 60;
    long second = timestamp % 100L % 60;
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, (int)year);
    calendar.set(Calendar.MONTH, (int)month);
    calendar.set(Calendar.DAY_OF_MONTH, (int)day);
    calendar.set(Calendar.HOUR_OF_DAY, (int)hour);
    calendar.set(Calendar.MINUTE, (int)minute);
    calendar.set(Calendar.SECOND, (int)second);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  public static long generateId(String key) {
    // Adds the current epoch milliseconds to 2147483647000000, so results grow with the clock and
    // stay above that constant. Two calls in the same millisecond return equal values.
    return Integer.MAX_VALUE * 1000000L + System.currentTimeMillis();
  }

  // Packs the current local time as a yyyyMMddHHmmss number.
  public static long currentTimeCode(Context context, long musicId, String key) {
    // Each field fills its own two-digit slot, the year taking the leading digits; for example
    // hour 9, minute 30 and second 15 form the last six digits 093015. The month gets +1 to turn
    // Calendar's zero-based month into 01-12, so timestampToMillis reverses this value to the
    // second.
    Calendar calendar = Calendar.getInstance();
    return (calendar.get(Calendar.YEAR) * 100L * 100L * 100L * 100L * 100L +
        (calendar.get(Calendar.MONTH) + 1) * 100L * 100L * 100L * 100L +
        calendar.get(Calendar.DATE) * 100L * 100L * 100L +
        calendar.get(Calendar.HOUR_OF_DAY) * 100L * 100L +
        calendar.get(Calendar.MINUTE) * 100L +
        calendar.get(Calendar.SECOND));
  }

  public static Accompany loadSongRecord(long musicId, String musicName) {
    Accompany accompany = null;
    synchronized (musicLock) {
      FileReader r = null;
      try {
        String fileName = metaPath(musicId, musicName);
        File file = new File(fileName);
        if (!file.exists()) {
          // A missing record gives null, and so does a failed read or parse, after the error is
          // logged.
          return null;
        } else {
          r = new FileReader(file);
          // The buffer is sized from the file length in bytes and filled by a single read call.
          CharBuffer cb = CharBuffer.allocate((int)file.length());
          r.read(cb);
          String content = new String(cb.array());
          accompany = Accompany.fromJson(new JSONObject(content));
        }
      } catch (FileNotFoundException e) {
        LogUtils.error(e);
      } catch (IOException e) {
        LogUtils.error(e);
      } catch (JSONException e) {
        LogUtils.error(e);
      } finally {
        if (r != null) {
          try {
            r.close();
          } catch (IOException e) {
            LogUtils.error(e);
          }
        }
      }

      if (accompany != null) {
        // Id and name are reset from the arguments because they are the values that located the
        // file.
        accompany.musicId = musicId;
        accompany.musicName = musicName;
      }

      return accompany;
    }
  }

  public static void saveSongRecord(Accompany song) {
    synchronized (musicLock) {
      FileWriter w = null;
      try {
        // The record's own musicId and musicName choose the file. FileWriter truncates it, so the
        // JSON fully replaces the old content. Errors are logged, not thrown.
        String fileName = metaPath(song.musicId, song.musicName);
        File file = new File(fileName);
        if (!file.exists()) {
          ensureMusicInfoDir();
          file.createNewFile();
        }
        w = new FileWriter(file);
        w.write(song.toJson().toString());
      } catch (FileNotFoundException e) {
        LogUtils.error(e);
      } catch (IOException e) {
        LogUtils.error(e);
      } catch (JSONException e) {
        LogUtils.error(e);
      } finally {
        if (w != null) {
          try {
            w.close();
          } catch (IOException e) {
            LogUtils.error(e);
          }
        }
      }
    }
  }

  // Returns the finished music file if present, otherwise creates the temp file and its records.
  public static String prepareMusicFile(Accompany accompany, long version) {
    // When the finished file is missing, the digest marker for this id and version is written
    // first, then the temp file and the song record; the caller writes into the temp path
    // returned. Returns null after an IOException. This method takes no lock itself; the helpers
    // lock one at a time.
    String absolutePath;
    try {
      File file = new File(musicPath(accompany.musicId, accompany.musicName));
      if (!file.exists()) {
        DigestEntry entry = new DigestEntry();
        entry.id = accompany.musicId;
        entry.version = version;
        saveDigestEntry(entry);
        File tempFile = new File(musicTempPath(accompany.musicId, accompany.musicName));
        if (!tempFile.exists()) {
          ensureMusicDir();
          tempFile.createNewFile();
        }
        saveSongRecord(accompany);
        absolutePath = tempFile.getAbsolutePath();
      } else {
        absolutePath = file.getAbsolutePath();
      }
    } catch (IOException e) {
      LogUtils.error(e);
      absolutePath = null;
    }
    return absolutePath;
  }

  public static KgeSong loadMusicInfo(long workId, long musicId, long timeInfo, String acc) {
    KgeSong song = null;
    synchronized (infoLock) {
      FileReader r = null;
      try {
        String myWorkPath = workMetaPath(workId, musicId, timeInfo, acc);
        File file = new File(myWorkPath);
        if (!file.exists()) {
          // A missing or unreadable record gives null.
          return null;
        } else {
          r = new FileReader(file);
          CharBuffer cb = CharBuffer.allocate((int)file.length());
          r.read(cb);
          String content = new String(cb.array());
          song = KgeSong.fromJson(new JSONObject(content));
        }
      } catch (FileNotFoundException e) {
        LogUtils.error(e);
      } catch (IOException e) {
        LogUtils.error(e);
      } catch (JSONException e) {
        LogUtils.error(e);
      } finally {
        if (r != null) {
          try {
            r.close();
          } catch (IOException e) {
            LogUtils.error(e);
          }
        }
      }
      if (song != null) {
        // Fields that identify the file are reset from the arguments. createTime comes from
        // decoding timeInfo, and the size is read from the finished audio: 0 when that file is
        // absent, cast to int.
        song.setWorkId(workId);
        song.setSongId(musicId);
        song.setTimestamp(timeInfo);
        song.setName(acc);
        song.setCreateTime(timestampToMillis(timeInfo));
        song.setFileSize((int)new File(workMusicPath(workId, musicId, timeInfo, acc)).length());
      }

      return song;
    }
  }

  public static void saveMusicInfo(long workId, KgeSong songInfo) {
    synchronized (infoLock) {
      FileWriter w = null;
      try {
        // The KGEC temp recording is renamed to its final .mp3 before the meta record is written.
        // Both paths come from the song's own id, time code and name, so loadMusicInfo with those
        // values finds both files.
        finalizeFile(workTempMusicPath(workId, songInfo.getSongId(),
                songInfo.getTimestamp(), songInfo.getName()));
        String metaPath = workMetaPath(workId, songInfo.getSongId(),
            songInfo.getTimestamp(), songInfo.getName());
        File file = new File(metaPath);
        if (!file.exists()) {
          ensureWorkInfoDir(workId);
          file.createNewFile();
        }
        w = new FileWriter(file);
        w.write(songInfo.toJson().toString());
      } catch (FileNotFoundException e) {
        LogUtils.error(e);
      } catch (IOException e) {
        LogUtils.error(e);
      } catch (JSONException e) {
        LogUtils.error(e);
      } finally {
        if (w != null) {
          try {
            w.close();
          } catch (IOException e) {
            LogUtils.error(e);
          }
        }
      }
    }
  }

  public static void saveAndFinalizeSong(Accompany song) {
    // The record is saved before the temp audio is renamed; finalizeFile does nothing when no temp
    // file exists.
    saveSongRecord(song);
    finalizeFile(musicTempPath(song.musicId, song.musicName));
  }

  public static void deleteWorkFiles(long workId, long musicId, long timeInfo, String acc) {
    synchronized (infoLock) {
      // Runs under infoLock, the same lock loadMusicInfo and saveMusicInfo use, and removes both
      // the finished audio and the meta record.
      deleteFile(workMusicPath(workId, musicId, timeInfo, acc));
      deleteFile(workMetaPath(workId, musicId, timeInfo, acc));
    }
  }

  public static void deleteWorkTempFile(long workId, long musicId, long timeInfo, String acc) {
    synchronized (infoLock) {
      deleteFile(workTempMusicPath(workId, musicId, timeInfo, acc));
    }
  }

  public static void deleteMusicFiles(long musicId, String acc) {
    // Removes the finished accompaniment and its record; deleteTempFiles below removes the KGDL
    // temp audio and the same record.
    deleteFile(musicPath(musicId, acc));
    deleteFile(metaPath(musicId, acc));
  }

  public static void deleteTempFiles(long musicId, String acc) {
    deleteFile(musicTempPath(musicId, acc));
    deleteFile(metaPath(musicId, acc));
  }

  public static HashMap<Long, DigestEntry> loadDigests() {
    HashMap<Long, DigestEntry> digests = new HashMap<Long, DigestEntry>();
    synchronized (digestLock) {
      File digestDir = new File(getDigestDir());
      // A missing or unreadable directory gives null from list(), which becomes an empty array, so
      // an empty map is returned.
      String[] fileNames = digestDir.list();
      if (fileNames == null) {
        fileNames = new String[0];
      }

      for (String fileName : fileNames) {
        if (!isDigestFile(fileName)) {
          continue;
        }
        try {
          String[] parts = stripExtension(fileName).split("_");
          DigestEntry entry = new DigestEntry();
          entry.id = Long.parseLong(parts[0], 10);
          entry.version = Long.parseLong(parts[1], 10);
          // Keeps only the highest version for each id and deletes the other marker files. For
          // example, with 7_2.digest and 7_5.digest the map holds version 5 for id 7 and
          // 7_2.digest is removed, whichever file is listed first.
          if (!digests.containsKey(entry.id)) {
            digests.put(entry.id, entry);
          } else if (digests.get(entry.id).version < entry.version) {
            File deleteOld = new File(getDigestDir() + "/" + entry.id + "_" + digests.get(entry.id).version + DIGEST);
            deleteOld.delete();
            digests.put(entry.id, entry);
          } else {
            new File(getDigestDir() + "/" + fileName).delete();
          }
        } catch (NumberFormatException e) {
          LogUtils.error(e);
        }
      }

      return digests;
    }
  }

  public static void saveDigest(long musicId, long version) {
    HashMap<Long, DigestEntry> digests = new HashMap<Long, DigestEntry>();
    DigestEntry entry = new DigestEntry();
    entry.id = musicId;
    entry.version = version;
    digests.put(entry.id, entry);
    // Builds a one-entry map and hands it to deleteDigests, which removes musicId_version.digest.
    deleteDigests(digests);
  }

  public static void saveDigestEntry(DigestEntry digest) {
    HashMap<Long, DigestEntry> digests = new HashMap<Long, DigestEntry>();
    digests.put(digest.id, digest);
    // Wraps the entry in a one-entry map so createDigestFiles creates its marker under digestLock.
    createDigestFiles(digests);
  }

  public static DigestEntry parseDigestFile(String filePath) {
    DigestEntry entry = null;
    try {
      File file = new File(filePath);
      String fileName = file.getName();
      fileName = stripExtension(fileName);
      // Reads id and version from the first two underscore fields of the base name, and returns
      // null when either one is not a number.
      String[] parts = fileName.split("_");
      entry = new DigestEntry();
      entry.id = Long.parseLong(parts[0], 10);
      entry.version = Long.parseLong(parts[1], 10);
    } catch (NumberFormatException e) {
      LogUtils.error(e);
      entry = null;
    }
    return entry;
  }

  public static KgeSong loadMusicFromPath(long workId, String songPath) {
    String basename = new File(songPath).getName();
    // For 12_345_song.mp3 this loads the work record with song id 12, time code 345 and name song.
    // A name without a second field makes parseLong receive null and throw NumberFormatException,
    // which is not caught here.
    long timestamp = Long.parseLong(getSecondIdPart(basename), 10);
    long songId = Long.parseLong(getFirstIdPart(basename), 10);
    String songName = getLastPart(basename);
    return loadMusicInfo(workId, songId, timestamp, songName);
  }

  public static long totalSize(File file) {
    // Adds up file lengths recursively through subdirectories; a path that does not exist counts
    // as 0.
    long size = 0;
    if (!file.exists()) {
      return size;
    }
    if (file.isDirectory()) {
      File[] listFiles = file.listFiles();
      for (int j = 0; j < listFiles.length; j++) {
        size += totalSize(listFiles[j]);
      }
    } else {
      size += file.length();
    }
    return size;
  }

  public static boolean hasLyricFile(long songId, String name, String url) {
    // The url is passed as lyricPath's fileName, so the hash and extension come from it; an empty
    // url gives false.
    return TextUtils.isEmpty(url) ? false : new File(lyricPath(songId, name, url)).exists();
  }

  public static boolean musicFileExists(KgeSong song) {
    return new File(songFilePath(song)).exists();
  }

  private static String songPrefix(KgeSong song) {
    // The key is hashed rather than used raw, and that hash becomes the last underscore field.
    return song.getSongId() + "_" + song.getTimestamp() + "_" + song.getName() + "_"
        + HashUtils.hash(song.getKey());
  }

  public static String finalizeFile(String filePath) {
    String newPath = null;
    // Returns null for an empty path or a file that does not exist. A path without a temp marker
    // comes back as its absolute form, and a temp path comes back as the absolute path of the
    // target it was renamed to.
    if (!TextUtils.isEmpty(filePath)) {
      File file = new File(filePath);
      if (file.exists()) {
        String target = stripTempSuffix(filePath);
        if (!target.equals(filePath)) {
          File targetFile = new File(target);
          file.renameTo(targetFile);
          newPath = targetFile.getAbsolutePath();
        } else {
          newPath = file.getAbsolutePath();
        }
      }
    }
    return newPath;
  }

  // Deletes a file, or the direct children of a directory.
  public static void clearPath(String path) {
    File file = new File(path);
    if (file.exists()) {
      if (file.isFile()) {
        file.delete();
      } else {
        // Subdirectories are removed only if already empty, because File.delete does not recurse.
        File[] children = file.listFiles();
        for (File child : children) {
          child.delete();
        }
      }
    }
  }

  public static String getMusicDir() {
    return musicDir;
  }

  public static String getMusicInfoDir() {
    return musicInfoDir;
  }

  public static String getWorkDir(long workId) {
    // Each work gets its own subfolder named by the decimal workId.
    return myWorksDir + "/" + workId;
  }

  public static String getMyWorkInfoDir(long workId) {
    return myWorkInfoDir + "/" + workId;
  }

  public static String getSongsDir() {
    return songsDir;
  }

  public static String getDigestDir() {
    return digestDir;
  }

  public static void ensureMusicInfoDir() {
    File dir = new File(getMusicInfoDir());
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static void ensureDigestDir() {
    File dir = new File(getDigestDir());
    if (!dir.exists() || !dir.isDirectory()) {
      dir.mkdirs();
    }
  }

  public static boolean isHttpUrl(String url) {
    // The prefix check ignores case; null or empty input gives false.
    String lowerUrl = !TextUtils.isEmpty(url)?url.toLowerCase():"";
    return (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) ? true : false;
  }

  // Replaces characters that are not allowed in file names with spaces.
  public static String sanitizeFileName(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    for (int i = 0 ; i < fileName.length(); ++i) {
      // Underscore is in the replaced set, so a sanitized name cannot add fields to the
      // underscore-separated names the getters split. For example, a_b/c becomes a b c.
      if ("\\/:*?\"<>|_".contains(fileName.subSequence(i, i + 1))) {
        buf.append(" ");
      } else {
        buf.append(fileName.subSequence(i, i + 1));
      }
    }

    return buf.toString();
  }

  public static boolean isValidFileName(Context context, String fileName) {
    // Stops at the first forbidden character and shows a long toast with the forbidden set filled
    // into the string resource. fileName must not be null.
    for (int i = 0; i < "\\/:*?\"<>|_".length(); ++i) {
      if (fileName.contains("\\/:*?\"<>|_".substring(i, i + 1))) {
        Toast.makeText(context, context.getResources().getString(StringIds.invalid_file_name_chars, "\\/:*?\"<>|_"), Toast.LENGTH_LONG).show();
        return false;
      }
    }
    return true;
  }

  public static boolean isMp3(String fileName) {
    return TextUtils.isEmpty(fileName) ? false : fileName.endsWith(MP3);
  }

  // Moves data from the old visible folder into the hidden one.
  public static boolean migrateSharedData() {
    // Runs only when both NetworkUtils storage checks pass. It returns true whenever the old
    // folder existed and a move was tried, and oldDir.delete removes that folder only once it is
    // empty.
    if (!NetworkUtils.isStorageUnavailable() && !NetworkUtils.isStorageBusy()) {
      File oldDir = new File(sharedDir);
      if (oldDir.exists()) {
        File newDir = new File(dataDir);
        if (!newDir.exists()) {
          newDir.mkdirs();
        }
        moveDirContents(oldDir, newDir);
        oldDir.delete();
        return true;
      }
    }
    return false;
  }

  private static void moveDirContents(File from, File to) {
    // A missing or unreadable source gives an empty list, so nothing is moved.
    String[] fileNames = from.list();
    if (fileNames == null) {
      fileNames = new String[0];
    }

    for (String fileName : fileNames) {
      File sourceFile = new File(from.getAbsolutePath() + "/" + fileName);
      File targetFile = new File(to.getAbsolutePath() + "/" + fileName);
      // Files are moved by rename. Directories are created at the target if missing, filled by
      // recursion, and then the emptied source folder is deleted.
      if (sourceFile.isFile()) {
        sourceFile.renameTo(targetFile);
      } else {
        if (!targetFile.exists()) {
          targetFile.mkdir();
        }
        moveDirContents(sourceFile, targetFile);
        sourceFile.delete();
      }
    }
  }

  private static boolean deleteFile(String fileName) {
    File file = new File(fileName);
    // Returns false both when the file is absent and when deletion fails.
    if (file.exists()) {
      return file.delete();
    } else {
      return false;
    }
  }

}
