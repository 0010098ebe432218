package de.sellatro.cry;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import net.sf.cglib.proxy.Enhancer;

// This class is responsible for handling images resizes appropriately
// on Mac OS X.

public class ImageScaler {

    /**
     * Scales an image and makes it a HiDPI image if possible. Otherwise, scaleImage works just like {@link Image#getScaledInstance}.
     *
     * @param image        image to scale
     * @param targetWidth  desired width of scaled image
     * @param targetHeight desired height of scaled image
     * @return scaled image
     */
    public static Image scaleImage(Image image, int targetWidth, int targetHeight) {
        if (FileUtils.isMac() && FileUtils.isAppleVendor()) {
            // Mac OS X supports Hi-DPI.; create a scaled instance without artifacts
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            // Ratio of source to target size; for example a 32x32 source scaled to 16x16 gives 2.0
            // on each axis, so the graphics scale below becomes 0.5.
            double scaleX = (double) width / targetWidth;
            double scaleY = (double) height / targetHeight;
            Image scaledImg = createHiDpiImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) scaledImg.getGraphics();
            g.scale(1 / scaleX, 1 / scaleY);
            // Drawn at the origin so that, after scaling, the whole source exactly fills the
            // target area.
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return scaledImg;
        } else {
            // use default scaling
            return image.getScaledInstance(targetWidth, targetHeight, Image.SCALE_DEFAULT);
        }
    }

    /**
     * The class is loaded by name, so this also runs where it does not exist; any Throwable,
     * including linkage errors, falls back to a plain BufferedImage.
     */
    private static BufferedImage createHiDpiImage(int width, int height, int type) {
        try {
            if (FileUtils.isMac()) {
                return (BufferedImage) createInstanceByName("apple.awt.CImage$HiDPIScaledImage",
                        width, height, type);
            }
        } catch (Throwable t) {
            // Exceptions are not relevant here as we can always fall back to a regular BufferedImage
        }
        // Fallback
        return new BufferedImage(width, height, type);
    }

    /**
     * Creates a runtime subclass of clazz through its (int, int, int) constructor, so clazz must
     * declare one.
     */
    private static Object createEnhancedInstance(Class clazz, int width, int height, int type) {
        Enhancer e = new Enhancer();
        e.setSuperclass(clazz);
        e.setCallback(new ProxyDefaultInterceptor());
        return e.create(
                new Class[]{
                        int.class,
                        int.class,
                        int.class},
                new Object[]{
                        width,
                        height,
                        type});
    }

    /**
     * Throws ClassNotFoundException when the class is absent on this JVM.
     */
    private static Object createInstanceByName(String className, int width, int height, int type) throws ClassNotFoundException {
        return createEnhancedInstance(Class.forName(className), width, height, type);
    }

}
