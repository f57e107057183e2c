/*
 * Static logging facade over android.util.Log whose output is gated by switches that
 * initServerEnviroment sets once per process. Each level method checks logEnable and the level
 * threshold, prefixes the tag, and passes the message to log(). log() adds the level letter,
 * timestamp and caller location, prints to logcat and, when file logging is on, appends to a
 * per-day file on external storage. Error-level messages also go to a single error file. File and
 * writer references and the current day window live in shared static fields, and until
 * initialization enables logging every call does nothing.
 */
package com.obtatec.account.sdk.itf.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    /**
     * Names of marker files looked up inside the app's own files directory; if any one of them is
     * present, full logging is turned on.
     */
    private static String FLAG_PAY_TEST_ENVIRONMENT ;//测试环境标示文件
    private static String FLAG_PAY_DEV_ENVIRONMENT ;//开发环境标示文件
    private static String FLAG_ACCOUNT_DEV_ENVIRONMENT ;//sdk测试环境标示文件
    
    static {
        try {
            // 标示文件放在应用自己的files目录下, 其他应用无法创建
            FLAG_PAY_TEST_ENVIRONMENT = "t-pay";            
            FLAG_PAY_DEV_ENVIRONMENT = "d-pay";
            FLAG_ACCOUNT_DEV_ENVIRONMENT = "account1234567890test" ;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
   
    
    /**
     * If this package's signing certificate matches this app's, full logging is turned on.
     */
    private static final String LOG_CONTROL_RELEASE = "com.obtatec.testpay";  //       正式发布版

    /** 标记位, 是否已经执行过initServerEnviroment()方法 */
    private static boolean initAlready = false;

    /**
     * 日志总开关, 注意是否同意写入文件总开关需要在本开关打开时才有效
     */
    private static boolean logEnable = false;
    
    /**
     * 是否同意写入文件的开关
     */
    private static boolean logToFileEnable = false;

    /**
     * 是否需要加入附加信息（上下文信息、文件、行数、时间等）
     */
    private static final boolean extInfoEnable = true;

    /**
     * Log的TAG标识
     */
    private static final String APP_TAG = "Amigo_AccountSDK";

    /**
     * 打印级别
     */
    private static final int logLevel = Log.VERBOSE;

    /**
     * 日志文件所写入的SDCard目录
     */
    private static final String FILE_DIR = "/log/GNAccountSDK/";

    /**
     * 日志文件名前缀
     */
    private static final String FILE_NAME = "GNAccountSDK";

    /**
     * 日志文件名后缀
     */
    private static final String FILE_SUFFIX = ".log";

    /**
     * 无论什么情况下，必须打印的log都输出到这个文件中
     */
    private static final String ERROR_FILE_NAME = "GNAccountSDK_error";

    /**
     * 按文件日志记录时，日期格式
     */
    private static final String FILE_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 时间打印格式
     */
    private static final String LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";

    /**
     * 写入日志的当前目标文件对象
     */
    private static File targetFile = null;

    /**
     * 写入日志的当前目标文件对象的Writer对象
     */
    private static Writer targetFileWriter = null;

    /**
     * 当前指向日志文件的允许写入的开始时间
     */
    private static long targetFileBeginTs = -1;

    /**
     * 当前指向日志文件的允许写入的结束时间
     */
    private static long targetFileEndTs = -1;

    /**
     * 错误数据写入的目标文件对象
     */
    private static File targetErrFile = null;

    /**
     * 错误数据文件写入的Writer对象
     */
    private static Writer targetErrFileWriter = null;

    /**
     * info消息打印
     * 
     * @param msg 打印的消息
     */
    public static void i(Object msg) {
        i(APP_TAG, msg);
    }

    /**
     * 初始化LOG系统的服务端环境标示
     * 
     * @param ctx 上下文对象
     */
    public static void initServerEnviroment(Context ctx) {
        try {
            // initAlready is set before any check, so only the first call decides the switches,
            // even if a later step throws.
            if (initAlready) {
                return;
            }
            initAlready = true;

            // Checks run in a fixed order and the first match wins: dev marker, test marker,
            // account marker, matching signature, then the device-maker test.
            if(isFileExit(new File(ctx.getFilesDir(), FLAG_PAY_DEV_ENVIRONMENT).getPath())) {
                initLogSwitch(true);
                return;
            }
            
            if(isFileExit(new File(ctx.getFilesDir(), FLAG_PAY_TEST_ENVIRONMENT).getPath())) {
                initLogSwitch(true);
                return;
            }
            
            //sdk dev environment
            if(isFileExit(new File(ctx.getFilesDir(), FLAG_ACCOUNT_DEV_ENVIRONMENT).getPath())) {
                initLogSwitch(true);
                return;
            }
            
            
            if(isSameSignature(ctx, LOG_CONTROL_RELEASE)) {
                initLogSwitch(true);
                return;
            }
            
            if(GioneeUtil.isGionee()) {//金立手机日志采集
                // On that maker's devices logcat output is enabled but file writing stays off.
                initLogSwitch(true, false);
                return ;
            }
            
            // With no match both switches are cleared, so every later log call returns at once.
            initLogSwitch(false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileExit(String path) {
        File f = new File(path);
        if(f.exists()) { // 测试环境
            return true;
        }
        return false;
    }
    
    /**
     * Sets both switches to the same value; the confirmation message only prints when they are on,
     * because it passes through the same gate.
     */
    private static void initLogSwitch(boolean logModuleEnable) {
        logEnable = logModuleEnable;
        logToFileEnable = logModuleEnable;
        
        if(logToFileEnable) {
            LogUtil.i("初始化日志控制类，日志开关开启");
        }
    }
    
    /**
     * Lets logcat output and file writing be switched separately.
     */
    private static void initLogSwitch(boolean logModuleEnable, boolean logToFileEnable) {
        logEnable = logModuleEnable;
        LogUtil.logToFileEnable = logToFileEnable;
        
        if(LogUtil.logToFileEnable) {
            LogUtil.i("初始化日志控制类，日志开关开启");
        }
    }
    
    /**
     * info消息打印
     * 
     * @param tag 消息标签
     * @param msg 打印的消息
     */
    public static void i(String tag, Object msg) {
        // logEnable is false until initServerEnviroment has enabled it, so calls made before
        // initialization are dropped.
        if (!logEnable) {
            return;
        }

        // logLevel is Log.VERBOSE, the lowest of these priorities, so this threshold never filters
        // INFO; the same holds in the other level methods.
        if (Log.INFO < logLevel) {
            return;
        }

        // For example, tag "VerifyTask" becomes "Amigo_AccountSDK_VerifyTask"; the no-tag
        // overloads pass APP_TAG and so get "Amigo_AccountSDK_Amigo_AccountSDK".
        tag = APP_TAG + "_" + tag;

        log(tag, msg, Log.INFO);
    }

    /**
     * debug消息打印
     * 
     * @param msg 打印的消息
     */
    public static void d(Object msg) {
        d(APP_TAG, msg);
    }

    /**
     * debug消息打印
     * 
     * @param tag 消息标签
     * @param msg 打印的消息
     */
    public static void d(String tag, Object msg) {
        if (!logEnable) {
            return;
        }

        if (Log.DEBUG < logLevel) {
            return;
        }

        tag = APP_TAG + "_" + tag;

        log(tag, msg, Log.DEBUG);
    }

    /**
     * verbose消息打印
     * 
     * @param msg 打印的消息
     */
    public static void v(Object msg) {
        v(APP_TAG, msg);
    }

    /**
     * verbose消息打印
     * 
     * @param tag 消息标签
     * @param msg 打印的消息
     */
    public static void v(String tag, Object msg) {
        if (!logEnable) {
            return;
        }

        if (Log.VERBOSE < logLevel) {
            return;
        }

        tag = APP_TAG + "_" + tag;

        log(tag, msg, Log.VERBOSE);
    }

    /**
     * warn消息打印
     * 
     * @param msg 打印的消息
     */
    public static void w(Object msg) {
        w(APP_TAG, msg);
    }

    /**
     * warn消息打印
     * 
     * @param tag 消息标签
     * @param msg 打印的消息
     */
    public static void w(String tag, Object msg) {
        if (!logEnable) {
            return;
        }

        if (Log.WARN < logLevel) {
            return;
        }

        tag = APP_TAG + "_" + tag;

        log(tag, msg, Log.WARN);
    }

    public static void e(Object msg) {
        // Throwables are routed to the stack-trace overload, so their full trace is printed rather
        // than only their string form.
        if (msg instanceof Throwable) {
            e((Throwable) msg);
            return;
        }
        e(APP_TAG, msg);
    }

    /**
     * error消息打印
     * 
     * @param tag 消息标签
     * @param msg 打印的消息
     */
    public static void e(String tag, Object msg) {
        if (!logEnable) {
            return;
        }

        if (Log.ERROR < logLevel) {
            return;
        }

        tag = APP_TAG + "_" + tag;

        log(tag, msg, Log.ERROR);
    }

    /**
     * error消息打印
     * 
     * @param e 所要打印的异常对象
     */
    public static void e(Throwable e) {
        if (!logEnable) {
            return;
        }

        if (Log.ERROR < logLevel) {
            return;
        }

        // Uses APP_TAG without a suffix and puts the full stack trace on a new line after the
        // header.
        log(APP_TAG, "\r\n" + Log.getStackTraceString(e), Log.ERROR);
    }

    /**
     * LOG打印方法
     * 
     * @param tag tag标签
     * @param msg 打印消息
     * @param level 打印的等级
     */
    private static void log(String tag, Object msg, int level) {
        try {
            // 整理消息内容
            msg = buildMessge(msg, level);

            // 根据等级打印对应的日志
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, (String) msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, (String) msg);
                    break;
                case Log.INFO:
                    Log.i(tag, (String) msg);
                    break;
                case Log.WARN:
                    Log.w(tag, (String) msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, (String) msg);
                    break;
                default:
                    Log.e(tag, "不支持的Log级别" + msg);
                    break;
            }

            // 日志数据同意写入SDCard开关
            if (!logToFileEnable) {
                // Logcat output has already happened at this point, whatever this switch says.
                return;
            }

            // 保存到SDCard
            LogUtil.saveToSDCard((String) msg, LogFileType.Ordinary);

            // 如果属于错误等级的日志， 需要单独写到一个文件中，以便于查找
            if (level >= Log.ERROR) {
                LogUtil.saveToSDCard((String) msg, LogFileType.ErrorFile);
            }
        } catch (Exception e) {
            // File writing is turned off before the failure is logged, so the nested e() call only
            // prints to logcat and cannot fail the same way again in a loop.
            logToFileEnable = false;
            LogUtil.e(e);
        }
    }

    /**
     * LOG内容整理方法
     * 
     * @param msg 非格式化的LOG消息
     * @param level 打印等级
     * @return 格式化的LOG消息
     */
    private static String buildMessge(Object msg, int level) {
        // The result looks like "(I MM-dd HH:mm:ss.SSS)[Thread-main: Foo.java:N bar()]", then
        // CRLF, then the message; a null message becomes empty.
        msg = null == msg ? "" : msg;

        String extMsg = "";

        if (extInfoEnable) {
            extMsg = null == getMethodInfo() ? "" : getMethodInfo();

            extMsg = "(" + getLevelInfo(level) + " " + getTimestamp() + ")" + extMsg + "\r\n";
        }

        extMsg += msg;

        return extMsg;
    }

    /**
     * 获取当前的调用方法的类名及行数信息
     * 
     * @return 方法所在类名及行数信息
     */
    private static String getMethodInfo() {
        // The first frames belong to the stack walk in Thread and to LogUtil's own methods;
        // skipping those and any native frames leaves the code that called the public log method.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (null == elements) {
            return null;
        }

        for (StackTraceElement elem : elements) {
            if (elem.isNativeMethod() || elem.getClassName().equals(Thread.class.getName()) || elem.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }

            return ("[Thread-" + Thread.currentThread().getName() + ": " + elem.getFileName() + ":" + elem.getLineNumber() + " " + elem.getMethodName() + "()]");
        }
        // Null when every frame was skipped; buildMessge then uses an empty location.
        return null;
    }

    /**
     * 获取给定log级别的文字信息
     * 
     * @param level 需要获取的log级别
     * @return 获取对应的clog级别的文字信息
     */
    private static String getLevelInfo(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "不支持的Log级别";
        }
    }

    /**
     * 获取当前时间信息
     * 
     * @return 时间信息
     */
    private static String getTimestamp() {
        // A fresh formatter is made on each call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(LOG_TIME_FORMAT).format(new Date());
    }

    /**
     * 写入数据到SDCard
     * 
     * @param content 写入的内容
     * @param type 文件的类型
     * @throws Exception 写文件操作异常
     */
    private static synchronized void saveToSDCard(String content, LogFileType type) throws Exception {
        // 如果SDCard不存在则什么都不做
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return ;
        }

        // The method is synchronized on the class, so concurrent log calls write whole entries one
        // at a time to the shared writers. Errors while getting the writer are not caught here;
        // they propagate to log(), which then turns file logging off.
        Writer destLogWriter = getDestLogWriter(type);

        try {
            // 写入换行
            destLogWriter.write("\r\n");

            // 写入日志内容
            destLogWriter.write(content);

            // Each entry is preceded by CRLF. Write errors go straight to Log, not through
            // LogUtil, so they cannot re-enter this method.
            destLogWriter.flush();
        } catch (Exception e) {
            Log.e("LogUtil", e.toString());
        } finally {
            try {
                // The writer is closed and its cached field cleared after every entry, so each
                // call reopens the file in append mode and nothing stays open between calls.
                if (destLogWriter != null) {
                    // 关闭后的Writer不能复用，下次写入时重新打开
                    if (type == LogFileType.ErrorFile) {
                        targetErrFileWriter = null;
                    } else {
                        targetFileWriter = null;
                    }
                    destLogWriter.close();
                    destLogWriter = null;
                }
            } catch (Exception ex) {
                Log.e("LogUtil", ex.toString());
            }
        }
    }

    /**
     * 日志文件的类型
     */
    private static enum LogFileType {

        /**
         * 普通日志文件
         */
        Ordinary,

        /**
         * 错误日志文件
         */
        ErrorFile;
    }

    /**
     * The error writer is opened on demand in append mode.
     */
    private static Writer getDestLogWriter(LogFileType type) throws Exception {
        if (type == LogFileType.ErrorFile) {
            if (targetErrFileWriter == null) {
                targetErrFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getDestLogFile(LogFileType.ErrorFile), true)));
            }

            return targetErrFileWriter;
        }

        long currentTime = System.currentTimeMillis();
        // Both window bounds start at -1, so the first call always opens a writer; after that a
        // new writer is opened when the cached one is gone or the clock is outside the current day
        // window.
        if (targetFileWriter == null || currentTime > targetFileEndTs || currentTime < targetFileBeginTs) {
            targetFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getDestLogFile(LogFileType.Ordinary), true)));
        }

        return targetFileWriter;
    }

    private static File getDestLogFile(LogFileType type) throws Exception {
        // All log files go under <external storage>/log/GNAccountSDK/.
        String rootDir = Environment.getExternalStorageDirectory().getPath() + FILE_DIR;

        if (type == LogFileType.ErrorFile) {
            if (targetErrFile == null) {

                // A single error file, GNAccountSDK_error.log, is created with its parent
                // directories on first use and then reused.
                String fileName = rootDir + ERROR_FILE_NAME + FILE_SUFFIX;

                targetErrFile = new File(fileName);

                if (!targetErrFile.exists()) {
                    targetErrFile.getParentFile().mkdirs();
                    targetErrFile.createNewFile();
                }
            }
            return targetErrFile;
        }

        long currentTime = System.currentTimeMillis();
        if (targetFile == null || currentTime > targetFileEndTs || currentTime < targetFileBeginTs) {
            String currentDate = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date(currentTime));
            // For a day formatted as D, the path is root + D/GNAccountSDK_D.log, which gives one
            // directory and one file per day.
            String fileName = rootDir + currentDate + "/" + FILE_NAME + "_" + currentDate + FILE_SUFFIX;

            targetFile = new File(fileName);
            // An existing file for the day is appended to, not replaced.
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();

                // When the file is created here, the window starts at local midnight of that day;
                // begin plus 24*3600*1000 - 1 = 86,399,999 ms puts its end at the last millisecond
                // before the next midnight.
                targetFileBeginTs = new SimpleDateFormat(FILE_DATE_FORMAT).parse(currentDate).getTime();
                targetFileEndTs = targetFileBeginTs + 24 * 3600 * 1000 - 1;
            }
        }

        return targetFile;
    }

    /**
     * 根据包名比较本程序与所指定的packageName包是否拥有相同的签名
     * 
     * @param context 上下文对象
     * @param packageName 要校验的包名
     * @return true - 拥有相同的签名 false - 与指定包名的app没有相同的签名或者未安装
     */
    public final static boolean isSameSignature(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo basePackageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            PackageInfo otherPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Only the first signature of each package is compared; a missing package or an empty
            // signature array throws and yields false.
            if (!basePackageInfo.signatures[0].toCharsString().equals(otherPackageInfo.signatures[0].toCharsString())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
