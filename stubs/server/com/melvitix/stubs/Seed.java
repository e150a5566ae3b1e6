/*
 * Replacement servers' helper for tests and local runs (not part of the app): reads a seed file
 * stubs/data/NAME, looked up from the working directory upwards (tests run in the checkout).
 */
package com.melvitix.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Seed {
    private Seed() {
    }

    /** The seed's JSON, its keys in file order. */
    public static JSONObject load(String name) {
        File f = find(name);
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    static File find(String name) {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/data/" + name);
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/data/" + name + " not found above " + System.getProperty("user.dir"));
    }
}
