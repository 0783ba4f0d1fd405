package crypto;

/**
 * Stand-in for the book-protection crypto that the EPUB extractor uses to decrypt a rights-managed
 * book's password (an outside component that can't be had). It decrypts nothing: a protected book's
 * password stays unknown, so such a book does not open (the extractor reports its error state).
 */
public final class CryptoProvider {
    private CryptoProvider() {
    }

    public static String decrypt(String encrypted) {
        throw new IllegalStateException("no book-protection crypto on this build");
    }

    public static String decryptWithKey(String key, String encrypted) {
        throw new IllegalStateException("no book-protection crypto on this build");
    }
}
