package com.garvovex.tcmlive;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.garvovex.tcmlive.conf.OSSConfig;
import com.garvovex.tcmlive.data.db.dao.DaoMaster;
import com.garvovex.tcmlive.data.db.manager.AbstractDatabaseManager;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.orhanobut.hawk.Hawk;
import com.ws.common.utils.Utils;

/**
 * The application: process-wide setup and the server settings (res/values/config.xml).
 */
public class TCMLiveApp extends Application {

    private static Context sContext;
    public static Config mConfig;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        mConfig = new Config(getResources());
        Utils.init(this);
        AbstractDatabaseManager.init(new DaoMaster(new DaoMaster.DevOpenHelper(this, "tcmlive.db").getWritableDb()).newSession());
        Hawk.init(this).build();
        NIMClient.init(this, NIMHelper.loginInfo(), NIMHelper.options());
    }

    /**
     * Where the servers are, read from res/values/config.xml.
     */
    public static class Config {
        private String liveHost;
        private String archivesHost;
        private boolean printLog;
        private OSSConfig ossConfig;

        Config(Resources res) {
            liveHost = res.getString(R.string.live_host);
            archivesHost = res.getString(R.string.archives_host);
            printLog = res.getBoolean(R.bool.print_log);
            ossConfig = new OSSConfig(res.getString(R.string.oss_directory), res.getString(R.string.oss_access_key),
                    res.getString(R.string.oss_access_secret), res.getString(R.string.oss_endpoint),
                    res.getString(R.string.oss_bucket_name));
        }

        public String getLiveHost() {
            return liveHost;
        }

        public void setLiveHost(String liveHost) {
            this.liveHost = liveHost;
        }

        public String getArchivesHost() {
            return archivesHost;
        }

        public void setArchivesHost(String archivesHost) {
            this.archivesHost = archivesHost;
        }

        public boolean printLog() {
            return printLog;
        }

        public OSSConfig getOSSConfig() {
            return ossConfig;
        }
    }
}
