// Stand-in for Vault's Chat service.
package net.milkbowl.vault.chat;

public class Chat {
}
