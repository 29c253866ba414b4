package utils;

import com.ralvazo.mobilinear.MyApp;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The packages the kiosk lets run: the allowed ones and this app, each once.
 */
public class PackageListFilter {

    public static ArrayList<String> filter(ArrayList<String> packages) {
        LinkedHashSet<String> filtered = new LinkedHashSet<>(packages);
        filtered.add(MyApp.getContext().getPackageName());
        return new ArrayList<>(filtered);
    }
}
