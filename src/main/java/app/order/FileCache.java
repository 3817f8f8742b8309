/*
 * Stores byte arrays and serialized objects as files in one folder, with one file per key named
 * after the key's hashCode. Every write goes through writeBytes, which deletes the old file for
 * the key, writes the new one and then has DiskCacheStore make room by file count and total size,
 * deleting the files with the oldest recorded use time first. Reads refresh the file's use time,
 * check an optional text header added by ExpiryCodec, delete expired entries and return the body
 * without its header. Instances are shared through a static map keyed by folder path plus process
 * id.
 */
package app.order;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import app.util.StringUtils;

/**
 * 文件缓存，支持为缓存内容设置过期时间
 */
public class FileCache {

    // 缓存文件的总大小限制为 50M
    private static final long MAX_SIZE = 50000000L;

    /**
     * Keyed by the absolute folder path followed by getProcessSuffix(), so each folder has one
     * shared instance per process.
     */
    public static Map<String, FileCache> mInstanceMap = new HashMap<>();

    /**
     * Base path on external storage; getNamedInstance appends the package name and the cache name
     * to it.
     */
    public static final String externalCacheRoot = Environment.getExternalStorageDirectory().getPath() + "/Android/data/";

    public DiskCacheStore mCache;

    //----------------------------- 构造函数 ---------------------------------

    /**
     * 创建 一个缓存实例
     * @param cacheDir 缓存文件夹
     * @param max_size 文件最大限制
     * @param max_count 文件个数限制
     */
    public FileCache(File cacheDir, long max_size, int max_count) {
        // The store starts a background scan of the folder, so its size and count totals are zero
        // until that scan finishes.
        mCache = new DiskCacheStore(cacheDir, max_size, max_count);
    }

    /**
     * 创建 一个缓存实例
     * @param context
     * @return
     */
    public static FileCache getInstance(Context context) {
        return getNamedInstance(context, "ACache");
    }

    /**
     * 创建 一个缓存实例
     * @param context
     * @return
     */
    public static FileCache getNamedInstance(Context context, String aCache) {

        final File cacheDir;
        // Without external storage the folder is <app cache dir>/<name>; otherwise it is
        // <external>/Android/data/<package>/<name>.
        if (!StringUtils.hasExternalStorage()) {
            cacheDir = new File(context.getCacheDir(), aCache);
        } else {
            String extendAndroidData = externalCacheRoot + context.getPackageName() + "/";
            cacheDir = new File(extendAndroidData, aCache);
        }

        // Fixed 50 MB size limit with effectively no limit on file count.
        return getInstanceForDir(cacheDir, MAX_SIZE, Integer.MAX_VALUE);
    }

    /**
     * 创建 一个缓存实例
     * @param cacheDir 缓存文件夹
     * @param max_size 文件最大限制
     * @param max_count 文件个数限制
     * @return
     */
    public static FileCache getInstanceForDir(File cacheDir, long max_size, int max_count) {

        // The limits passed in only take effect the first time a folder is requested in this
        // process; later calls return the stored instance unchanged.
        FileCache manager = mInstanceMap.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, max_size, max_count);
            mInstanceMap.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }

    public static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Returns the stored body without its expiry header, or null when the file is missing, expired
     * or unreadable. touchFile runs first, so even a read of an expired entry refreshes its use
     * time before the entry is removed.
     */
    public byte[] readBytes(String key) {

        RandomAccessFile RAFile = null;
        boolean removeFile = false;

        try {
            File file = mCache.touchFile(key);
            if (!file.exists()) {
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");

            // The whole file is read into one array, header included.
            byte[] byteArray = new byte[(int) RAFile.length()];
            RAFile.read(byteArray);
            // Data written without an expiry has no header, so isExpired returns false and decode
            // returns the array unchanged.
            if (ExpiryCodec.isExpired(byteArray)) {
                removeFile = true;
                return null;
            }
            return ExpiryCodec.decode(byteArray);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This runs in finally after the file is closed, so the delete happens with no handle
            // left open on the file.
            if (removeFile) {
                remove(key);
            }
        }

    }

    /**
     * Deserializes the bytes from readBytes. It returns null for a missing or expired entry, or
     * when any step of deserialization throws.
     */
    public Object getAsObject(String key) {
        byte[] data = readBytes(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // The folder can be on shared storage, so only the JDK's value and collection
                        // types and the talisman classes that LingFuManager stores are read back.
                        String name = desc.getName();
                        // Array class names begin with "[", so array types fail this prefix check.
                        if (!name.startsWith("java.lang.") && !name.startsWith("java.util.") && !name.startsWith("fu.")) {
                            throw new InvalidClassException(name, "not a cached type");
                        }
                        return super.resolveClass(desc);
                    }
                };
                Object reObject = ois.readObject();
                return reObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
    }

    public void putObject(String key, Serializable value) {
        // -1 means no expiry header is written.
        putObjectWithExpiry(key, value, -1);
    }

    /**
     *
     * 将 Serializable 对象序列化后写入缓存，
     * expiryTime 不为 -1 时，同时写入过期时间（秒）
     *
     * @param key
     * @param value
     * @param expiryTime
     */
    public void putObjectWithExpiry(final String key, final Serializable value, int expiryTime) {

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] data = baos.toByteArray();

            // Only -1 skips the header; any other value, including 0, gets one. With 0, an entry
            // written at millis T is expired from T+1 onward.
            if (expiryTime != -1) {
                putBytesWithExpiry(key, data, expiryTime);
            } else {
                writeBytes(key, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Deleting first subtracts the old file's size and count from the totals, so reserveSpace can
     * add the new file without counting it twice.
     */
    public void writeBytes(final String key, byte[] data) {
        mCache.removeFile(key);
        File file = mCache.getFile(key);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is counted even if the write failed, using whatever
            // length it has on disk.
            mCache.reserveSpace(file);
        }

    }

    /**
     * 直接写入 byte[]，并带上过期时间（秒）
     *
     * @param key
     * @param data
     * @param expiryTime
     */
    public void putBytesWithExpiry(final String key, final byte[] data, int expiryTime) {
        // 本质上只是在开头插入了一段 header
        writeBytes(key, ExpiryCodec.encode(expiryTime, data));
    }

    public boolean remove(String key) {
        return mCache.removeFile(key);
    }

    /**
     * Keeps running totals of size and count plus a map from each file to its last-use time. The
     * totals are only adjusted on write, remove and eviction and are not rescanned after the
     * startup scan.
     */
    public class DiskCacheStore {

        /**
         * 缓存大小
         */
        private final long maxSize;

        /**
         * 缓存文件的个数
         */
        private final int maxCount;

        /**
         * 每个文件最后使用的时间
         */
        private final Map<File, Long> fileTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        /**
         * 目前缓存大小，线程安全的容器
         */
        private final AtomicLong currentSize;

        /**
         * 目前缓存文件个数，线程安全的容器
         */
        private final AtomicInteger currentCount;

        /**
         * 缓存的文件夹路径
         */
        private File cacheDir;

        //构造参数
        public DiskCacheStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.currentSize = new AtomicLong();
            this.currentCount = new AtomicInteger();

            // 扫描文件夹大小和文件数
            calculateCacheSizeAndCacheCount();
        }

        private void calculateCacheSizeAndCacheCount() {

            // 文件大小扫描 和 文件数扫描，开启线程去做
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    // listFiles returns null when the folder does not exist, and the totals then
                    // stay at zero.
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += sizeOf(cachedFile);
                            count += 1;
                            // Using lastModified as the first use time lets the eviction order
                            // carry over from earlier runs.
                            fileTimes.put(cachedFile, cachedFile.lastModified());
                        }
                        //设置目前的缓存情况
                        currentSize.set(size);
                        currentCount.set(count);
                    }
                }
            }).start();
        }

        private long sizeOf(File value) {
            return value.length();
        }

        //更新文件的使用时间
        private File touchFile(String key) {
            // Updates both the timestamp on disk and the in-memory map, so eviction and later
            // startup scans agree.
            File file = getFile(key);

            Long curTime = System.currentTimeMillis();
            if (file.exists()) {
                file.setLastModified(curTime);
                fileTimes.put(file, curTime);
            }
            return file;
        }

        private File getFile(String key) {

            // 文件夹不存在时，创建
            boolean exist = cacheDir.exists();
            if (!exist) {
                cacheDir.mkdirs();
            }

            // The file name is the decimal hashCode, e.g. key "a" gives file "97". Keys with the
            // same hashCode map to the same file.
            String fileName = "" + key.hashCode();
            File file = new File(cacheDir, fileName);
            return file;
        }

        private void reserveSpace(File file) {

            // count
            int count = currentCount.get();
            // Example: with maxCount 3 and count 3, one eviction brings count to 2, and adding the
            // new file restores 3. When the map is empty, evictOldest returns 0 but count still
            // drops, so the loop ends.
            while (count + 1 > maxCount) {
                long freedSize = evictOldest();
                this.currentSize.addAndGet(-freedSize);
                count = currentCount.addAndGet(-1);
            }
            currentCount.addAndGet(1);

            // size
            long size = sizeOf(file);
            long currentSize = this.currentSize.get();
            // Example: maxSize 100, current 90, new file 30. Oldest files are evicted until
            // current + 30 <= 100 or no tracked files remain. The new file is not in fileTimes
            // until the end of this method, so it is never evicted here.
            while (currentSize + size > maxSize) {
                if (fileTimes.isEmpty()) {
                    break;
                }
                long freedSize = evictOldest();
                currentSize = this.currentSize.addAndGet(-freedSize);
            }
            // Added even when the loop stopped on an empty map, so the total can end above
            // maxSize.
            this.currentSize.addAndGet(size);

            // time
            Long curTime = System.currentTimeMillis();
            file.setLastModified(curTime);
            fileTimes.put(file, curTime);
        }

        /**
         * The size is read before the delete because a deleted file reports length 0. The totals
         * change only when the delete succeeds, so a missing key returns false and leaves them
         * untouched.
         */
        private boolean removeFile(String key) {
            File file = getFile(key);
            long size = sizeOf(file);
            boolean deleted = file.delete();
            if (deleted) {
                fileTimes.remove(file);
                currentSize.addAndGet(-size);
                currentCount.addAndGet(-1);
            }
            return deleted;
        }

        /**
         * Scans every tracked file for the smallest use time, deletes that file and returns its
         * size. The size is returned whether or not the delete succeeds, and callers subtract it
         * from the total either way.
         */
        private long evictOldest() {
            // 当前缓存为空，返回0
            if (fileTimes.isEmpty()) {
                return 0;
            }

            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();

            File leastRecent = null;
            Long  oldestTime = null;

            // Iterating a Collections.synchronizedMap view must be done while holding the map's
            // lock, or other threads could change it during the scan.
            synchronized (fileTimes) {

                for (Map.Entry<File, Long> entry : entries) {

                    if (leastRecent == null) {
                        leastRecent = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {

                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestTime) {
                            oldestTime = lastValueUsage;
                            leastRecent = entry.getKey();
                        }
                    }
                }
            }

            long fileSize = sizeOf(leastRecent);
            if (leastRecent.delete()) {
                fileTimes.remove(leastRecent);
            }

            // 返回 leastRecent 最久远的缓存文件的大小
            return fileSize;
        }

    }

    /**
     * 增加 header 区域
     * 格式为：creatTime + "-" + expireSecondTime + " " + byte[]
     *      13            1     -1         1
     */
    public static class ExpiryCodec {

        /**
         * Header layout: 13-digit creation millis, '-', expiry in seconds as decimal text, one
         * space, then the body. For expiry 60 the header is the 13 digits followed by "-60 ".
         */
        public static byte[] encode(int expiryTime, byte[] data) {
            data = prependHeader(expiryTime, data);
            return data;
        }

        public static boolean isExpired(byte[] data) {
            return isHeaderExpired(data);
        }

        public static byte[] decode(byte[] data) {
            return stripHeader(data);
        }

        public static byte[] stripHeader(byte[] value) {
            if (hasHeader(value)) {
                // The body starts just past the first space. hasHeader has already confirmed that
                // this space lies after index 14.
                return copyRange(value, indexOf(value, ' ') + 1, value.length);
            } else {
                return value;
            }
        }

        /**
         * Works like Arrays.copyOfRange: if `to` is past the end of the array, the extra bytes are
         * left as zero, and from > to throws.
         */
        public static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        public static String buildHeader(int expiryTime) {
            StringBuilder head = new StringBuilder();
            head.append(System.currentTimeMillis());
            // Left-pads the millis with zeros to exactly 13 characters so the '-' always sits at
            // index 13.
            while (head.toString().length() < 13) {
                head.insert(0, "0");
            }
            head.append("-").append(expiryTime).append(" ");
            return head.toString();
        }

        public static String[] splitHeader(byte[] value) {
            if (hasHeader(value)) {
                // Bytes 0–12 hold the creation time, and bytes 14 up to the first space hold the
                // expiry seconds.
                byte[] timeBorder = copyRange(value, 0, 13);
                byte[] timeExpiry = copyRange(value, 14, indexOf(value, ' '));

                return new String[] {new String(timeBorder), new String(timeExpiry)};
            }
            return null;
        }

        public static boolean hasHeader(byte[] value) {

            // 方法用于判定 给定 value 是否带有附加头结构
            if (value == null || value.length <= TIMEHEAD_EXPIRY + 1) {
                return false;
            }
            if (value[TIMEHEAD_END] != '-' || indexOf(value, ' ') <= TIMEHEAD_END + 1) {
                return false;
            } else {
                return true;
            }
        }

        public static int indexOf(byte[] array, char target) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == target) {
                    return i;
                }
            }
            return -1;
        }

        public static boolean isHeaderExpired(byte[] value) {
            String[] headerInfo = splitHeader(value);
            if (headerInfo != null && headerInfo.length == 2) {
                String timeBorderStr = headerInfo[0];
                while (timeBorderStr.startsWith("0")) {
                    timeBorderStr = timeBorderStr.substring(1, timeBorderStr.length());
                }
                // A header whose fields are not digits throws NumberFormatException here.
                // readBytes catches it and returns null without deleting the file.
                long timeBorder = Long.valueOf(timeBorderStr);
                long timeExpiry = Long.valueOf(headerInfo[1]);

                // Seconds are converted to millis. Example: written at T with expiry 60, the entry
                // is expired from T+60001 onward.
                if (System.currentTimeMillis() > timeBorder + timeExpiry * 1000) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        public static byte[] prependHeader(int expiryTime, byte[] value) {
            String header = buildHeader(expiryTime);
            // The header contains only ASCII digits, '-' and a space, so its bytes are the same in
            // any ASCII-compatible default charset.
            byte[] head = header.getBytes();
            byte[] headAndValue = new byte[head.length + value.length];
            System.arraycopy(head, 0, headAndValue, 0, head.length);
            System.arraycopy(value, 0, headAndValue, head.length, value.length);
            return headAndValue;
        }

        /**
         * Positions fixed by the 13-character padding in buildHeader.
         */
        private final static int TIMEHEAD_END    = 13; //'-' 分隔符的下标
        private final static int TIMEHEAD_EXPIRY = 14; //过期时间开始的下标

    }

}
