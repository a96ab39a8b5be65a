/*
 * Holds the id and name of one form, open both as public fields and through getters and setters.
 * @Keep stops shrinking from removing or renaming them.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

/* One downloadable form of the dwnld/formlist reply. */
@Keep
public class FormList {
    public String fileId;
    public String fileName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
