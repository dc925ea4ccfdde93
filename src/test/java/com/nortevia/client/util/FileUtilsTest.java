/*
 * Checks two failure paths of FileUtils under Robolectric's external storage.
 */
package com.nortevia.client.util;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aFileWhoseFolderCannotBeMadeIsAFailure() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(root.isDirectory() || root.mkdirs());
        // A plain file named taken blocks making a folder of that name, so createFile must return
        // null and clear lastOpSuccess.
        assertTrue(new File(root, "taken").createNewFile());

        assertNull(FileUtils.createFile("a.apk", "taken"));
        assertFalse(FileUtils.lastOpSuccess);
    }

    @Test
    public void aFolderThatCannotBeListedHasNoSize() {
        // A folder that does not exist cannot be listed, and its size comes back as 0 rather than
        // an exception.
        assertEquals(0, FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory(), "missing")));
    }
}
