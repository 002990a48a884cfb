/*
 * Serves both texts by reading a raw resource fully into a UTF-8 string and returning it at once
 * in a new MutableLiveData. One instance is created on first use and then shared.
 */
package com.garletra.limefull.AppRepositories.Services;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.R;
import com.garletra.limefull.archComponents.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the texts (HTML) from the app's raw resources. Must be called on the main thread.
 */
public class ResourceMemoryService implements MemoryService {

    private static ResourceMemoryService ourInstance;

    public static ResourceMemoryService getInstance() {
        // There is no locking here, so the main-thread rule in the class comment is what keeps
        // this to a single instance.
        if (ourInstance == null)
            ourInstance = new ResourceMemoryService();
        return ourInstance;
    }

    private ResourceMemoryService() { }

    @Override
    public LiveData<Resource<String>> getPersonText() {
        return readRaw(R.raw.person_text);
    }

    @Override
    public LiveData<Resource<String>> getPrivacyPolicyText() {
        return readRaw(R.raw.privacy_policy_text);
    }

    private LiveData<Resource<String>> readRaw(int rawId) {
        // Each call gets a new LiveData that already holds its value by the time it is returned.
        MutableLiveData<Resource<String>> text = new MutableLiveData<>();
        try (InputStream in = AppContext.getInstance().getContext().getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            text.setValue(Resource.success(out.toString("UTF-8")));
        } catch (IOException e) {
            // A failed read yields an error Resource with no data, and try-with-resources still
            // closes the stream.
            text.setValue(Resource.<String>error(null));
        }
        return text;
    }
}
