package velrilix.cbd.calibrereader;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Builds the stand-in Calibre library of stubs/ into a folder, for the start and the tests: the
 * book folders of stubs/library and a metadata.db made from stubs/metadata.sql.
 */
public class Library {
    /**
     * Returns the folder as the file picker gives it, ending with "/".
     */
    public static String build(File dir) throws IOException {
        Path from = new File("stubs/library").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File db = new File(dir, "metadata.db");
        db.delete();
        String sql = new String(Files.readAllBytes(new File("stubs/metadata.sql").toPath()), StandardCharsets.UTF_8);
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
        for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
            if (!statement.trim().isEmpty()) database.execSQL(statement);
        }
        database.close();
        return dir.getAbsolutePath() + "/";
    }
}
