/*
 * Base for generators that write into a root directory: it maps a dotted namespace onto
 * subdirectories under that root, prepares the target file there and reports whether that file is
 * new, while subclasses read the overwrite flag to decide what to do with existing files.
 */
package com.velvotec.gen.common.gen;

import com.velvotec.gen.common.IO;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.Pair;

import java.io.File;

public abstract class AbstractGenerator {

    protected static final String LineSeparator = String.format("%n");

    private final File dir;

    /**
     * Only stored here; defaults to true.
     */
    private boolean overwrite = true;

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    protected AbstractGenerator(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    public Pair<File, Boolean> getTargetFile(final String namespace,
            final String fileName) {
        String path = Names.dotSeparatedToPath(namespace);
        File targetDir = IO.assertDirExists(new File(getDir(), path));
        File newFile = new File(targetDir, fileName);
        // Checked before IO.assertFileExists runs, so the returned flag tells whether the file was
        // absent before this call.
        boolean created = !newFile.exists();
        File targetFile = IO.assertFileExists(newFile);
        return Pair.valueOf(targetFile, created);
    }

}
