/*
 * Holds shared constants: server addresses for uploading videos, audio and query-solution media, a
 * directory name for captured media, a numeric text limit and an HTML snippet.
 */
package com.prisalin.library;

public class Config {

    public static final String FILE_UPLOAD_URL1 = "http://backend.example/android/upload/fileUploadVid.php";
    public static final String FILE_UPLOAD_VEND = "http://backend.example/android/upload/uploadvendorvid.php";

    public static final String QUERYSOLUTION_IMAGE = "http://backend.example/android/upload/query_solutionImage.php";
    public static final String QUERYSOLUTION_VIDEO = "http://backend.example/android/upload/query_solutionVideio.php";
    public static final String FILE_UPLOAD_URL3 = "http://backend.example/android/upload/audioUpload11.php";
    // Directory name to store captured images and videos
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
    public static final int TEXT_LIMIT = 180;
    /**
     * HTML markup with a font colour and bold text, so it shows as styled text only through an
     * HTML-aware renderer.
     */
    public static final String READ_MORE = "<font color='#2b90e6'> <B>अधिक पहा</B></font>";
}
