/*
 * Declares the two app texts, each handed out as a LiveData holding a Resource with its load
 * status.
 */
package com.garletra.limefull.AppRepositories.Services;

import android.arch.lifecycle.LiveData;

import com.garletra.limefull.archComponents.Resource;

/**
 * Texts kept with the app.
 */
public interface MemoryService {
    LiveData<Resource<String>> getPersonText();

    LiveData<Resource<String>> getPrivacyPolicyText();
}
