// Stands in for the app's API server: reads the multipart/form-data bodies of the file uploads
// (HttpHelper.uploadFile and the Retrofit ObvoLioApi.uploadFile) into their named parts.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class Part {
        String name = "";
        String fileName = "";
        String contentType = "";
        byte[] bytes = new byte[0];

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** Parts by name; an empty map when the body is not multipart. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher boundaryMatcher = BOUNDARY.matcher(contentType);
        if (!contentType.startsWith("multipart/") || !boundaryMatcher.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1))
                    .getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher name = NAME.matcher(header);
                    if (name.find()) {
                        part.name = name.group(1);
                    }
                    Matcher fileName = FILE_NAME.matcher(header);
                    if (fileName.find()) {
                        part.fileName = fileName.group(1);
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring("content-type:".length()).trim();
                }
            }
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next);
            parts.put(part.name, part);
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
