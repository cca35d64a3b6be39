// Replacement for the SDiscordWebhook library: an embed's footer.
package ru.sal4i.sdiscordwebhook.embed;

public record Footer(String text, String iconUrl) {
}
