/*
 * Checks Util's pure helpers on fixed inputs: abbreviating counts, taking a video id out of a
 * link, and deciding whether text is a YouTube link.
 */
package com.jalrolix.youtubedislikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {
    @Test
    public void formatValueAbbreviatesEachThousandWithOneDecimal() {
        assertEquals("0", Util.formatValue(0));
        assertEquals("999", Util.formatValue(999));
        // 1534 / 1000 = 1.534, shown with one decimal as 1.5; 2000 next gives 2K with no trailing
        // .0.
        assertEquals("1.5K", Util.formatValue(1534));
        assertEquals("2K", Util.formatValue(2000));
        assertEquals("1.5M", Util.formatValue(1_534_000));
        // Three billion is past the int range, so formatValue takes long counts.
        assertEquals("3B", Util.formatValue(3_000_000_000L));
    }

    @Test
    public void getYouTubeIdTakesTheIdOutOfEachLinkForm() {
        assertEquals("k3vT9xQp2Lm", Util.getYouTubeId("https://youtu.be/k3vT9xQp2Lm"));
        assertEquals("k3vT9xQp2Lm", Util.getYouTubeId("https://www.youtube.com/watch?v=k3vT9xQp2Lm&t=42s"));
        assertEquals("k3vT9xQp2Lm", Util.getYouTubeId("https://www.youtube.com/embed/k3vT9xQp2Lm?autoplay=1"));
        // Leading text and a trailing fragment around the link still yield the bare id.
        assertEquals("k3vT9xQp2Lm", Util.getYouTubeId("Look at this: https://youtu.be/k3vT9xQp2Lm#top"));
        assertNull(Util.getYouTubeId("https://example.com/k3vT9xQp2Lm"));
    }

    @Test
    public void isAYoutubeURLAcceptsOnlyYouTubeLinks() {
        assertTrue(Util.isAYoutubeURL("https://youtu.be/k3vT9xQp2Lm"));
        assertTrue(Util.isAYoutubeURL("https://m.youtube.com/watch?v=k3vT9xQp2Lm"));
        assertTrue(Util.isAYoutubeURL("youtube.com/embed/k3vT9xQp2Lm"));
        assertFalse(Util.isAYoutubeURL("https://example.com/watch?v=k3vT9xQp2Lm"));
        // getYouTubeId accepts text like this, but it is rejected here, so checking for a whole
        // link and extracting an id are separate rules.
        assertFalse(Util.isAYoutubeURL("Look at this: https://youtu.be/k3vT9xQp2Lm"));
        assertFalse(Util.isAYoutubeURL("shopping list"));
    }
}
