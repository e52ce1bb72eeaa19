package adblock;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Blocks requests to the hosts listed in the host files of a folder (one host a line, optionally
 * after an address as in a hosts file; '#' starts a comment). A host is blocked with all its
 * sub-domains; requests to the page's own host are never blocked.
 */
public class AdBlocker {
    private final Set<String> blockedHosts = new HashSet<>();

    public AdBlocker(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) {
                readHosts(file);
            }
        }
    }

    private void readHosts(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0) line = line.substring(0, comment);
                String[] parts = line.trim().split("\\s+");
                String host = parts[parts.length - 1].toLowerCase(Locale.ROOT);
                if (!host.isEmpty() && !host.equals("localhost") && host.contains(".")) {
                    blockedHosts.add(host);
                }
            }
        } catch (Exception ignored) {
            // an unreadable list blocks nothing
        }
    }

    public boolean shouldBlock(Uri url, String mainFrameUrl) {
        String host = url == null ? null : url.getHost();
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase(Locale.ROOT);
        if (!TextUtils.isEmpty(mainFrameUrl) && host.equalsIgnoreCase(Uri.parse(mainFrameUrl).getHost())) {
            return false;
        }
        while (true) {
            if (blockedHosts.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot < 0 || host.indexOf('.', dot + 1) < 0) return false;
            host = host.substring(dot + 1);
        }
    }
}
