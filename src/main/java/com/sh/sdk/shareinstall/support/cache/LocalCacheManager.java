/*
 * Keeps one lazily created cache object per type key, StatisticalCache for "1" and BaseCache for
 * "2", in a concurrent map behind a singleton. getCacheImpl creates an object on first request and
 * reuses it after that. registerCache is just a creating lookup, and unRegisterCache drops the
 * entry so the next request builds a fresh one. The first time a StatisticalCache is built, legacy
 * preference keys are copied into the newer stores, guarded by a persisted flag.
 */
package com.sh.sdk.shareinstall.support.cache;

import android.content.Context;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.util.ParamChecker;
import com.sh.sdk.shareinstall.business.util.SharedPrefsUtils;
import com.sh.sdk.shareinstall.business.util.StringUtils;
import com.sh.sdk.shareinstall.core.ContextProvider;
import com.sh.sdk.shareinstall.storage.prefs.StoreNames;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地缓存管理器
 */
public class LocalCacheManager {
    private static LocalCacheManager mInstance;
    /**
     * Maps a type key to its single cache instance; only the keys "1" and "2" are ever stored.
     */
    private ConcurrentHashMap<String, Object> localCacheMap = new ConcurrentHashMap<>();
    public static final String STATISTICAL = "1";
    public static final String BASE = "2";

    private LocalCacheManager() {

    }

    public static LocalCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalCacheManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns false for any key other than "1" or "2", and true once a cache object exists for the
     * key.
     */
    public boolean registerCache(String type) {
        if (isIllegal(type)) {
            return false;
        }
        return !ObjectUtils.isEmpty((Object) getCacheImpl(type));
    }

    public void unRegisterCache(String type) {
        remove(type);
    }

    /**
     * Only the two known keys are removed; any other type returns early.
     */
    private void remove(String type) {
        if (isIllegal(type))
            return;
        if (ObjectUtils.isEmpty(localCacheMap)) {
            return;
        }
        if (type.equals(STATISTICAL)) {
            localCacheMap.remove(STATISTICAL);
        } else if (type.equals(BASE)) {
            localCacheMap.remove(BASE);
        }
    }

    /**
     * 按类型取缓存实现,没有时创建并保存
     */
    @SuppressWarnings("unchecked")
    public <T> T getCacheImpl(String type) {
        //STATISTICAL 1
        //BASE 2
        if (isIllegal(type))
            return null;
        if (localCacheMap == null)
            localCacheMap = new ConcurrentHashMap<>();
        // An existing instance is returned as is, so the migration below is skipped after the
        // first creation.
        Object cache = localCacheMap.get(type);
        if (!ObjectUtils.isEmpty(cache)) {
            return (T) cache;
        }
        // No default branch is needed because isIllegal has already rejected every key except
        // these two.
        switch (type) {
            case STATISTICAL:
                cache = new StatisticalCache();


                //只做一次: 将旧sp中的数据存储到新的sp中去
                if (!ObjectUtils.isEmpty(cache)) {
                    Context appContext = ContextProvider.getInstance().getContext();

                    if (StringUtils.isNull(appContext)) {
                        appContext = ContextProvider.getInstance().getContext();
                    }

                    // The flag is written before any copying, so the migration is attempted at
                    // most once per install, even if a later step throws.
                    if (!StringUtils.isNull(appContext) && !SharedPrefsUtils.get(appContext, "statistical_syn_cached", false)) {
                        SharedPrefsUtils.put(appContext, "statistical_syn_cached", true);

                        //对应 statistical

                        if (SharedPrefsUtils.contains(appContext, "sp_si_last_version")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "last_version", SharedPrefsUtils.get(appContext, "sp_si_last_version", ""));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_si_need_postback")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "need_postback", SharedPrefsUtils.get(appContext, "sp_si_need_postback", true));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_install")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "install", SharedPrefsUtils.get(appContext, "sp_install", false));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_register")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "register", SharedPrefsUtils.get(appContext, "sp_register", false));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_last_collect_recent_use_time")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "last_collect_recent_use_time", SharedPrefsUtils.get(appContext, "sp_last_collect_recent_use_time", 0L));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_last_collect_time")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "last_collect_time", SharedPrefsUtils.get(appContext, "sp_last_collect_time", 0L));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_si_new_user_time")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "new_user_time", SharedPrefsUtils.get(appContext, "sp_si_new_user_time", 0L));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_si_last_report_time")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "last_report_time", SharedPrefsUtils.get(appContext, "sp_si_last_report_time", 0L));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_imei")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "imei", SharedPrefsUtils.get(appContext, "sp_imei", ""));
                        }

                        if (SharedPrefsUtils.contains(appContext, "sp_si_channel")) {
                            SharedPrefsUtils.put(appContext, StoreNames.SP, "sp_si_channel", SharedPrefsUtils.get(appContext, "sp_si_channel", ""));
                        }


                        //对应 report
                        if (SharedPrefsUtils.contains(appContext, "activity_report", "sp_report_string")) {
                            // The report string is read from the separate "activity_report" store
                            // and written to StoreNames.REPORT_SP.
                            SharedPrefsUtils.put(appContext, StoreNames.REPORT_SP, "sp_report_string", SharedPrefsUtils.get(appContext, "activity_report", "sp_report_string", ""));
                        }

                    }

                }

                break;
            case BASE:
                cache = new BaseCache();
                break;

        }

        if (!ObjectUtils.isEmpty(cache)) {
            // If two threads create the same type at once, putIfAbsent keeps the first stored
            // instance and both callers return it; the other new object is discarded.
            Object existing = localCacheMap.putIfAbsent(type, cache);
            if (existing != null) {
                cache = existing;
            }
        }
        return (T) cache;
    }

    /**
     * A key is illegal when empty or not exactly "1" or "2". For example, "3" returns true, making
     * getCacheImpl return null and registerCache return false.
     */
    private boolean isIllegal(String type) {
        if (ObjectUtils.isEmpty(type))
            return true;

        return !ParamChecker.isEqual(type, STATISTICAL) && !ParamChecker.isEqual(type, BASE);
    }

}
