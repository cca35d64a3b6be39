// Replacement for the SDiscordWebhook library: an embed's image.
package ru.sal4i.sdiscordwebhook.embed;

public record Image(String url) {
}
