/* Stand-in for the obfuscated player engine's text renderer (the engine cannot be had): reads an SRT sample and hands the cues due at the clock to the output. */
package com.a.a.a.c;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.aa;
import com.a.a.a.ab;
import com.a.a.a.x;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class g extends com.a.a.a.af {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+),(\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+),(\\d+)");
    private final f output;
    private final Handler handler;
    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private int shown = -2;

    public g(ab source, f output, Looper looper) {
        super(source);
        this.output = output;
        this.handler = looper == null ? null : new Handler(looper);
    }

    /** Maps the engine clock to the time of the cues. */
    protected long a(long positionUs) {
        return positionUs;
    }

    @Override
    protected boolean handles(x format) {
        return format != null && (format.mime.startsWith("text/") || format.mime.equals("application/x-subrip"));
    }

    @Override
    protected void onSample(aa sample) {
        byte[] bytes = new byte[sample.c];
        sample.b.flip();
        sample.b.get(bytes);
        String[] blocks = new String(bytes, StandardCharsets.UTF_8).replace("\r", "").split("\n\\s*\n");
        for (String block : blocks) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMING.matcher(lines[i]);
                if (m.find()) {
                    times.add(new long[]{ms(m, 1), ms(m, 5)});
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                    }
                    texts.add(text.toString());
                    break;
                }
            }
        }
    }

    private static long ms(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    @Override
    protected void onPosition(long positionUs) {
        long ms = a(positionUs) / 1000L;
        int current = -1;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i)[0] <= ms && ms < times.get(i)[1]) {
                current = i;
                break;
            }
        }
        if (current == shown || times.isEmpty()) {
            return;
        }
        shown = current;
        final List<a_2> cues = new ArrayList<>();
        if (current >= 0) {
            cues.add(new a_2(texts.get(current)));
        }
        if (handler == null) {
            output.a(cues);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    output.a(cues);
                }
            });
        }
    }
}
