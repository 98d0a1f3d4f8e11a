// Stand-in for the platform's infrastructure module: writes a CSV file as a download into the servlet response.
package com.ai.bss.infrastructure.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExportCsvUtils {

    private static final Logger log = LoggerFactory.getLogger(ExportCsvUtils.class);

    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

    private ExportCsvUtils() {
    }

    /**
     * Writes a UTF-8 BOM, the title line and at most maxRows rows (lines ended by CRLF) as a CSV
     * attachment, then closes the response stream. Returns false when writing fails.
     */
    public static boolean exportFile(String fileName, String title, List<String> rows, int maxRows,
                                     HttpServletResponse response) {
        try {
            response.setContentType("text/csv;charset=UTF-8");
            response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                    + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
            OutputStream out = response.getOutputStream();
            out.write(UTF8_BOM);
            Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.write(title == null ? "" : title);
            writer.write("\r\n");
            if (rows != null) {
                int count = Math.min(rows.size(), maxRows);
                for (int i = 0; i < count; i++) {
                    writer.write(rows.get(i) == null ? "" : rows.get(i));
                    writer.write("\r\n");
                }
            }
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            log.error("export csv file {} failed: {}", fileName, e.getMessage());
            return false;
        }
    }
}
