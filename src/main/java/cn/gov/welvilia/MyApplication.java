/*
 * Application subclass that, in onCreate, sets up layout scaling for a 750x1334 design size,
 * stores itself in a static field, and records main-thread handles. It also initialises the ESSC
 * library and xUtils, builds the database config and starts a location request. The static getters
 * and setters all reach instance fields through getInstance(). They can only be used after
 * onCreate has assigned mApplication; before that getInstance() returns null.
 */
package cn.gov.welvilia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.UIUtils;

import com.walid.autolayout.config.AutoLayoutConifg;

import hc.mhis.paic.com.essclibrary.ESSCApp;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends MultiDexApplication {
    protected boolean DEBUG = false;
    private boolean sEnableFaceDetact = false;

    private int mMainThreadId;
    private Handler mMainThreadHandler = null;
    private Looper mMainThreadLooper = null;
    private Thread mMainThread = null;

    /**
     * Assigned only in onCreate and never cleared, so it stays null until the application has been
     * created.
     */
    private static MyApplication mApplication;

    private Activity sCurrentContext;

    private DbManager.DaoConfig daoConfig;
    private final String DB_NAME = "humanaffairs";
    private final int DB_VERSION = 2;
    /**
     * The face-detection flag lives on the instance, so this getter and its setter share one value
     * process-wide.
     */
    public static boolean issEnableFaceDetact() {
        return getInstance().sEnableFaceDetact;
    }

    public static void setsEnableFaceDetact(boolean sEnableFaceDetact) {
        getInstance().sEnableFaceDetact = sEnableFaceDetact;
    }
    public MyApplication() {
        super();

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The same 750x1334 reference size is given to both AutoLayout and UIUtils, so both scale
        // from one design canvas.
        AutoLayoutConifg.getInstance().initConfig(this, 750, 1334);
        UIUtils.configSize(750, 1334);
        mApplication = this;

        // A no-argument Handler binds to the calling thread's looper; onCreate runs on the main
        // thread, so this posts to the main thread.
        this.mMainThreadHandler = new Handler();
        this.mMainThreadLooper = getMainLooper();
        this.mMainThread = Thread.currentThread();
        this.mMainThreadId = android.os.Process.myTid();

        //用法1：基本用法1（集成初始化）
        ESSCApp.init(this, "https://ssc.mohrss.gov.cn");
        // xUtils is initialised before initDB builds its config and before getDb can open a
        // database through x.getDb.
        x.Ext.init(this);
        x.Ext.setDebug(DEBUG);
        initDB();
        AppUtils.getLocation(this);

    }

    public static boolean isDebug() {
        return getInstance().DEBUG;
    }

    public static Activity getCurruntContext() {
        return getInstance().sCurrentContext;
    }

    public static void setCurruntContext(Activity sCurrentContext) {
        getInstance().sCurrentContext = sCurrentContext;
    }

    public static int getMainThreadId() {
        return getInstance().mMainThreadId;
    }

    public static Handler getMainHandler() {
        return getInstance().mMainThreadHandler;
    }

    public static MyApplication getInstance() {
        return mApplication;
    }
    /**
     * Only builds the config; the database itself is opened by x.getDb in getDb. On open,
     * write-ahead logging is enabled. The upgrade listener has an empty body, so no migration step
     * runs when DB_VERSION differs from the stored version.
     */
    private void initDB() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener((db, oldVersion, newVersion) -> {
                });
    }

    /**
     * Any exception from x.getDb is printed and turned into a null return, so callers must check
     * for null.
     */
    public static DbManager getDb() {
        try {
            return x.getDb(getInstance().daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
