/*
 * Singleton, created lazily, that hands out the privacy policy text as observable data, passed
 * straight from the shared resource memory service with no caching or change of its own.
 */
package com.garletra.limefull.AppRepositories;

import android.arch.lifecycle.LiveData;

import com.garletra.limefull.AppRepositories.Services.MemoryService;
import com.garletra.limefull.AppRepositories.Services.ResourceMemoryService;
import com.garletra.limefull.archComponents.Resource;

public class PrivatePolicyRepository {

    private static PrivatePolicyRepository ourInstance;

    private MemoryService memoryService = ResourceMemoryService.getInstance();

    public static PrivatePolicyRepository getInstance() {
        // Made on the first call and returned on every later one.
        if (ourInstance == null)
            ourInstance = new PrivatePolicyRepository();
        return ourInstance;
    }

    private PrivatePolicyRepository() { }

    public LiveData<Resource<String>> getText() {
        return memoryService.getPrivacyPolicyText();
    }
}
