// Replacement for the SDiscordWebhook library: one embed of a webhook message.
package ru.sal4i.sdiscordwebhook;

import ru.sal4i.sdiscordwebhook.embed.Footer;
import ru.sal4i.sdiscordwebhook.embed.Image;

public record EmbedObject(String title, String description, String url, EmbedColor color, Footer footer, Image thumbnail, Image image) {
}
