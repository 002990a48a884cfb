/*
 * Gives each test its own backend: before() serves a copy of the data file on a local port and
 * publishes the address, and after() clears the address, stops the server and deletes the copy.
 */
package com.garletra.limefull;

import com.garletra.limefull.HttpsConnects.OkHttpClientWrapper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubs.server.Backend;

/**
 * Starts the backend stand-in on a copy of stubs/server/data.json and points the app at it
 * through the limefull.server setting.
 */
public class BackendRule extends ExternalResource {
    public Backend backend;
    public Path data;

    @Override
    protected void before() throws Throwable {
        // A temporary copy lets tests rewrite the served data without touching the shared file.
        data = File.createTempFile("data", ".json").toPath();
        Files.copy(Paths.get("stubs/server/data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        backend = new Backend(data);
        // The port returned by start(0) becomes part of the address the app reads.
        System.setProperty(OkHttpClientWrapper.SERVER_PROPERTY, "http://127.0.0.1:" + backend.start(0));
    }

    @Override
    protected void after() {
        System.clearProperty(OkHttpClientWrapper.SERVER_PROPERTY);
        backend.stop();
        data.toFile().delete();
    }
}
