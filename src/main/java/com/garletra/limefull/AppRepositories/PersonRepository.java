/*
 * Singleton, created lazily, that hands out the person text as observable data taken straight from
 * the shared resource memory service, with no caching or change of its own.
 */
package com.garletra.limefull.AppRepositories;

import android.arch.lifecycle.LiveData;

import com.garletra.limefull.AppRepositories.Services.MemoryService;
import com.garletra.limefull.AppRepositories.Services.ResourceMemoryService;
import com.garletra.limefull.archComponents.Resource;

public class PersonRepository {

    private static PersonRepository ourInstance;

    private MemoryService memoryService = ResourceMemoryService.getInstance();

    public static PersonRepository getInstance() {
        // Made on the first call and reused after that.
        if (ourInstance == null)
            ourInstance = new PersonRepository();
        return ourInstance;
    }

    private PersonRepository() { }

    public LiveData<Resource<String>> getText() {
        return memoryService.getPersonText();
    }
}
