/*
 * Robolectric tests for UnzipFileHelper. They cover its MD5 of a file, its pack extraction and its
 * stream extraction. unZipPack is checked through the order of the events it sends: an MD5 result
 * first, then extraction progress, then success or error. extractWithZipInputStream is checked for
 * folder entries, nested paths, password-protected entries and an entry whose path would leave the
 * destination. Archives are built with zip4j inside a temporary folder, and a game activity is set
 * up before each test.
 */
package com.game.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.cocos.game.Events;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** A zip of the given names and contents, encrypted when password is not null. */
    private File zip(char[] password, String... namesAndContents) throws IOException {
        // An empty temporary file; the zip stream overwrites it.
        File file = temp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file), password)) {
            // Arguments come in pairs: name at even index, content at the next; an odd count
            // throws on the last name.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                ZipParameters parameters = new ZipParameters();
                parameters.setFileNameInZip(namesAndContents[i]);
                // Entries are encrypted only when a password is given; ZIP_STANDARD is the classic
                // zip encryption, used only when encryption is on.
                parameters.setEncryptFiles(password != null);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                zip.putNextEntry(parameters);
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void md5IsLowercaseHexAndEmptyForAMissingFile() throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));

        // The lowercase 32-hex-digit MD5 of the three bytes "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UnzipFileHelper.calcMd5(file.getPath()));
        // A file that does not exist gives an empty string, not an exception.
        assertEquals("", UnzipFileHelper.calcMd5(new File(temp.getRoot(), "missing.zip").getPath()));
    }

    @Test
    public void packWithTheRightMd5IsExtractedWithEvents() throws Exception {
        File pack = zip(null, "res/a.txt", "alpha", "b.txt", "beta");
        File dest = temp.newFolder();

        // Passing the pack's own digest makes the MD5 check pass, so extraction runs.
        UnzipFileHelper.unZipPack(pack.getPath(), dest.getPath(), UnzipFileHelper.calcMd5(pack.getPath()));

        List<String> names = Events.names();
        // Events are expected in order: MD5 success first, success last, and only progress events
        // between them.
        assertEquals("UnzipMd5Succ", names.get(0));
        // A small pack may be done before the first poll, so progress events may be none.
        assertTrue(names.subList(1, names.size() - 1).stream().allMatch("UnzipOnProgress"::equals));
        assertEquals("UnzipOnSucc", names.get(names.size() - 1));
        assertEquals("alpha", read(new File(dest, "res/a.txt")));
        assertEquals("beta", read(new File(dest, "b.txt")));
    }

    @Test
    public void packWithAWrongMd5IsNotExtracted() throws Exception {
        File pack = zip(null, "a.txt", "alpha");
        File dest = temp.newFolder();

        // Any value other than the pack's digest must stop extraction before anything is written.
        UnzipFileHelper.unZipPack(pack.getPath(), dest.getPath(), "00000000000000000000000000000000");

        assertEquals(List.of("UnzipMd5Error"), Events.names());
        // The destination must stay empty after the MD5 failure.
        assertArrayEquals(new String[0], dest.list());
    }

    @Test
    public void damagedPackSendsTheError() throws Exception {
        File pack = temp.newFile();
        Files.write(pack.toPath(), "not a zip at all".getBytes(StandardCharsets.UTF_8));

        // The MD5 is right, so the error can only come from opening the damaged archive, after
        // UnzipMd5Succ.
        UnzipFileHelper.unZipPack(pack.getPath(), temp.newFolder().getPath(), UnzipFileHelper.calcMd5(pack.getPath()));

        assertEquals(List.of("UnzipMd5Succ", "UnzipOnError"), Events.names());
        // The error event must carry a non-empty parameter.
        assertFalse(Events.param("UnzipOnError").isEmpty());
    }

    @Test
    public void streamExtractsFoldersAndFilesIntoTheDestination() throws Exception {
        File dest = temp.newFolder();
        // "empty/" ends in a slash, so it is a folder entry. "res/dir/plain.txt" needs its parent
        // folders made. A null password reads the plain archive.
        new UnzipFileHelper().extractWithZipInputStream(zip(null, "empty/", "", "res/dir/plain.txt", "open"), dest, null);
        char[] password = "pw".toCharArray();
        // The same destination takes a second, encrypted archive; the password must be the one it
        // was built with.
        new UnzipFileHelper().extractWithZipInputStream(zip(password, "secret.txt", "hidden"), dest, password);

        assertTrue(new File(dest, "empty").isDirectory());
        assertEquals("open", read(new File(dest, "res/dir/plain.txt")));
        assertEquals("hidden", read(new File(dest, "secret.txt")));
    }

    @Test
    public void streamRefusesAnEntryOutsideTheDestination() throws Exception {
        File dest = temp.newFolder();
        // The name climbs one level, so it would land in the temporary root, beside the
        // destination.
        File archive = zip(null, "../climbed-out.txt", "x");

        assertThrows(IOException.class, () -> new UnzipFileHelper().extractWithZipInputStream(archive, dest, null));
        // The refusal must come before any bytes are written outside the destination.
        assertFalse(new File(temp.getRoot(), "climbed-out.txt").exists());
    }
}
