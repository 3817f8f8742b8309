/*
 * Keeps order HTTP requests in a private app directory, one serialized file per task named by its
 * key, and replays them later. enqueue writes a task unless a file with that key already exists.
 * processPending takes an exclusive file lock, sends each stored task and deletes its file once
 * the request reports success, so failed tasks wait for the next run. resumePending calls
 * processPending only when a connection is reported. Files that cannot be read back as a task are
 * deleted.
 */
package app.pay.queue;

import android.content.Context;

import com.velviria.base.http.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;

import app.order.queue.net.ConnectionChecker;
import star.util.Logger;
import lib.network.http.client.HttpClient;

import oms.mmc.pay.OrderTask;

public class OrderTaskQueue {
    public static final String TAG = "a";

    public File tasksDir;
    public Context context;

    public OrderTaskQueue(Context context) {
        this.context = context;
        // getDir creates the directory when it is missing; mode 0 is MODE_PRIVATE.
        tasksDir = context.getDir("asynctasks", 0);
        if (!tasksDir.exists()) {
            tasksDir.mkdirs();
        }
    }

    /**
     * A task whose key already has a file is dropped silently, so enqueuing the same key twice
     * keeps the first copy. If writing fails, the partly written file is deleted.
     */
    public void enqueue(OrderTask item) {
        String key = item.getKey();
        File file = new File(tasksDir, key);
        if (file.exists()) {
            return;
        }
        FileOutputStream fi = null;
        try {
            fi = new FileOutputStream(file);
            ObjectOutputStream os = new ObjectOutputStream(fi);
            os.writeObject(item);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
        }
    }

    public void processPending() {
        File[] fs = tasksDir.listFiles();
        if (fs == null || fs.length == 0) {
            return;
        }
        // The lock file lives in the task directory, so later listings include it and the loop
        // below skips it by name.
        File fLock = new File(tasksDir, ".lock");
        fLock.deleteOnExit();
        FileOutputStream fos = null;
        FileLock lock = null;
        try {
            fos = new FileOutputStream(fLock);
            // tryLock returns null when another process holds the lock, and the method then
            // returns without sending anything.
            lock = fos.getChannel().tryLock();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (lock == null) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // fs was listed before the lock was taken, so a file may already be gone; the exists check
        // skips it.
        for (File f : fs) {
            String taskFile = null;
            if (f != null) {
                taskFile = f.getName();
            }
            if (f == null || !f.exists() || ".lock".equals(taskFile)) {
                continue;
            }
            OrderTask object = readTask(f);
            if (object == null) {
                String failmsg = "读取GM支付过的订单文件出错:" + f.getName();
                new File(tasksDir, f.getName()).delete();
                continue;
            }
            boolean isPost = "post".equalsIgnoreCase(object.getMethod());
            HttpRequest.Builder builder = new HttpRequest.Builder(object.getUrl());
            builder.setRetryPolicy(7 * 1000, 2, 1.0F);

            // Any method other than post, including a null one, is sent as 0, because
            // equalsIgnoreCase(null) returns false.
            builder.setMethod(isPost ? 1 : 0);

            if(object.getParams() != null && object.getParams().size() > 0){
                for (String key : object.getParams().keySet()){
                    builder.addParam(key, object.getParams().get(key));
                }
            }

            HttpRequest request = builder.build();

            // Only a successful result removes the file; any other outcome leaves it in place to
            // be retried on a later call.
            if (LingFuRepository.unwrap(HttpClient.getInstance(context).execute(request, null)).isSuccess()) {
                // delete file;
                new File(tasksDir, f.getName()).delete();
            }
        }
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception, such as a corrupt file or a missing class, is logged and yields null, and so
     * does a file holding another type. processPending deletes the file in either case.
     */
    public OrderTask readTask(File file) {
        try {
            FileInputStream fi = new FileInputStream(file);
            ObjectInputStream os = new ObjectInputStream(fi);
            Object obj = os.readObject();
            os.close();
            if (obj instanceof OrderTask) {
                return (OrderTask) obj;
            }
        } catch (Exception ex) {
            Logger.error(TAG, "读取GM序列化的订单对象失败", ex);
        }
        return null;
    }

    /**
     * When ConnectionChecker reports no connection, nothing is sent and every queued file stays.
     */
    public void resumePending() {
        boolean isConnected = ConnectionChecker.isConnected(context);
        if (!isConnected) {
            return;
        }
        processPending();
    }
}
