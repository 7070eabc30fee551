/*
 * Static logging front end over android.util.Log. Each public level method checks its enabled flag
 * and passes the message to logChunked, which splits long text and hands each piece to logLine.
 * logLine checks the flag again, writes to Log, and, when file logging is on and an instance
 * exists, also writes the piece to a file. All flags are static and start false, so nothing is
 * logged until setLoggingEnabled(true) is called on the instance from getInstance. File output
 * also needs getInstance to have been called with a Context and setFileLogEnabled(true).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log util class. Calls android log when the matching log level is enabled.
 */
public class CdoLogger {
    /**
     * Values 2 to 7 equal the android.util.Log priorities VERBOSE to ASSERT; 99 marks trace, which
     * none of the public methods here emits.
     */
    private static final int LOG_TYPE_VERBOSE = 2;
    private static final int LOG_TYPE_DEBUG = 3;
    private static final int LOG_TYPE_INFO = 4;
    private static final int LOG_TYPE_WARNING = 5;
    private static final int LOG_TYPE_ERROR = 6;
    private static final int LOG_TYPE_WTF = 7;
    private static final int LOG_TYPE_TRACE = 99;

    /**
     * verbose, info and both debug methods share debugEnabled; there is no separate flag for
     * verbose or info.
     */
    private static boolean debugEnabled = false;
    private static boolean warnEnabled = false;
    private static boolean errorEnabled = false;
    private static boolean traceEnabled = false;
    private static boolean wtfEnabled = false;
    private static boolean fileLogEnabled = false;
    private static String filePrefix = "Clog";
    /**
     * File names cycle from filePrefix + 0 through filePrefix + 1000, which is 1001 names.
     */
    private static int maxFileIndex = 1000;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CdoLogger instance;
    private Context context;
    private CdoLogger(Context context) {
        this.context = context;
    }
    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static  CdoLogger getInstance(Context context) {
        if(instance == null) {
            synchronized (CdoLogger.class) {
                if (instance == null) {
                    instance = new CdoLogger(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each call overwrites the next file in the cycle (append is false), so one file holds a
     * single message. The counter lives in SharedPreferences, so the rotation resumes after a
     * process restart.
     */
    private synchronized void writeToFile(String tag, String msg) {
        // A null context turns file logging off for every later call.
        if (context == null) {
            fileLogEnabled = false;
            return;
        }
        Date resultdate = new Date(System.currentTimeMillis());
        String curDateString = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(resultdate);

        SharedPreferences logPref = context.getSharedPreferences("clogpref", Context.MODE_PRIVATE);
        int counter = logPref.getInt("clogCounter", 0);
        try {
            String fileName = filePrefix + counter;
            File file = new File(context.getFilesDir(), fileName);
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file, false));
            bfw.write(curDateString + "; TAG: " + tag + "; Log message: " + msg);
            bfw.close();

            // Example: counter 1000 writes Clog1000 and stores 0; counter 5 writes Clog5 and
            // stores 6. The method is synchronized, so two writers cannot read the same counter.
            counter = counter == maxFileIndex ? 0 : counter + 1;
            logPref.edit().putInt("clogCounter", counter).commit();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each public method catches NullPointerException so a logging failure does not reach its
     * caller.
     */
    public static void verbose(String tag, String msg) {
        if (CdoLogger.debugEnabled) {
            try {
                logChunked(LOG_TYPE_VERBOSE, tag, msg, null, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void info(String tag, String msg) {
        if (CdoLogger.debugEnabled) {
            try {
                logChunked(LOG_TYPE_INFO, tag, msg, null, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (CdoLogger.debugEnabled) {
            try {
                logChunked(LOG_TYPE_DEBUG, tag, msg, null, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (CdoLogger.debugEnabled) {
            try {
                logChunked(LOG_TYPE_DEBUG, tag, msg, null, throwable);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(String tag, String msg) {
        if (CdoLogger.warnEnabled) {
            try {
                logChunked(LOG_TYPE_WARNING, tag, msg, null, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(String tag, String msg, Exception ex) {
        if (CdoLogger.warnEnabled) {
            try {
                logChunked(LOG_TYPE_WARNING, tag, msg, null, ex);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(String tag, String msg) {
        if (CdoLogger.errorEnabled) {
            try {
                logChunked(LOG_TYPE_ERROR, tag, msg, null, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(String tag, String msg, Exception ex) {
        if (CdoLogger.errorEnabled) {
            try {
                logChunked(LOG_TYPE_ERROR, tag, msg, null, ex);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // Messages longer than 3500 characters are split into chunks.
    private static void logChunked(int type, String tag, String message, String additionalInfo, Throwable throwable) {
        // Example: an 8000-character message gives parts = 8000 / 3500 = 2. The loop runs for 0, 1
        // and 2, emitting characters 0-3499, 3500-6999 and 7000-7999, labelled "chunk 0 of 2" and
        // so on. An exact multiple such as 7000 ends with a chunk whose text is empty. Null
        // messages and those of 3500 characters or fewer go to logLine whole.
        int min = 3500;
        if (message != null && message.length() > min) {
            int parts = message.length() / min;
            int partNumber = 0;
            while (partNumber <= parts) {
                StringBuilder sb = new StringBuilder();
                sb.append("chunk " + partNumber + " of " + parts + (additionalInfo == null ? "" : additionalInfo) + ": ");
                int sublength = (partNumber + 1) * min;
                // Chunks after the first put their text on a new line below the label.
                if (partNumber != 0) {
                    sb.append("\n");
                }
                if (sublength < message.length()) {
                    sb.append(message.substring(partNumber * min, sublength));
                } else {
                    sb.append(message.substring(partNumber * min));
                }
                sb.append("\n");
                logLine(type, tag, sb.toString(), throwable);
                partNumber++;
            }
        } else {
            logLine(type, tag, message, throwable);
        }
    }

    /**
     * Each chunk is logged with the same throwable, so a split message repeats the stack trace
     * once per chunk.
     */
    private static void logLine(int type, String tag, String message, Throwable throwable) {
        switch (type) {
            case LOG_TYPE_TRACE:
                if (CdoLogger.traceEnabled) {
                    Log.i(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_DEBUG:
                if (CdoLogger.debugEnabled) {
                    Log.d(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_INFO:
                if (CdoLogger.debugEnabled) {
                    Log.i(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_ERROR:
                if (CdoLogger.errorEnabled) {
                    Log.e(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_VERBOSE:
                if (CdoLogger.debugEnabled) {
                    Log.v(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_WARNING:
                if (CdoLogger.warnEnabled) {
                    Log.w(tag, " " + message, throwable);
                }
                break;
            case LOG_TYPE_WTF:
                if (CdoLogger.wtfEnabled) {
                    Log.wtf(tag, " " + message, throwable);
                }
                break;
            default:
                if (CdoLogger.debugEnabled) {
                    Log.v(tag, " " + message, throwable);
                }
                break;
        }
        // The file receives the message without the leading space added for Log, and nothing is
        // written while no instance exists, even with the flag on.
        if (CdoLogger.fileLogEnabled) {
            if (instance != null) {
                instance.writeToFile(tag, message);
            }
        }
    }

    public void setFileLogEnabled(boolean fileLogEnabled) {
        CdoLogger.fileLogEnabled = fileLogEnabled;
    }

    /**
     * Instance methods that change static flags, so they affect every caller; this one leaves
     * fileLogEnabled unchanged.
     */
    public void setLoggingEnabled(boolean enabled) {
        CdoLogger.errorEnabled = enabled;
        CdoLogger.debugEnabled = enabled;
        CdoLogger.warnEnabled = enabled;
        CdoLogger.traceEnabled = enabled;
        CdoLogger.wtfEnabled = enabled;
    }
}
