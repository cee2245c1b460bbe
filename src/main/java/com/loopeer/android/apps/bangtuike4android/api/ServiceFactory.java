/*
 * Lazily builds one Retrofit RestAdapter aimed at the api_endpoint string resource and creates
 * service proxies from it. The first call needs the application's onCreate to have run, because
 * the endpoint is read through BangTuiKeApp.getAppContext. The adapter is reused afterwards, while
 * each getter returns a newly created proxy.
 */
package com.loopeer.android.apps.bangtuike4android.api;

import com.loopeer.android.apps.bangtuike4android.BangTuiKeApp;
import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.api.service.AccountService;
import com.loopeer.android.apps.bangtuike4android.api.service.CommonService;
import com.loopeer.android.apps.bangtuike4android.api.service.TaskService;

import retrofit.RestAdapter;

public class ServiceFactory {

    private static RestAdapter sRestAdapter;

    private static RestAdapter getRestAdapter() {
        // Built on first request only, so the endpoint is read once per process.
        if (sRestAdapter == null) {
            sRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(BangTuiKeApp.getAppContext().getString(R.string.api_endpoint))
                    .build();
        }
        return sRestAdapter;
    }

    /**
     * create builds a new proxy on every call, but all proxies share the one adapter.
     */
    public static TaskService getTaskService() {
        return getRestAdapter().create(TaskService.class);
    }

    public static AccountService getAccountService() {
        return getRestAdapter().create(AccountService.class);
    }

    public static CommonService getCommonService() {
        return getRestAdapter().create(CommonService.class);
    }
}
