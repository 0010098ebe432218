package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.Cryptonify;
import de.sellatro.pwm.data.Properties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.imageio.ImageIO;

public class LinuxDesktopEntry {

	/**
	 * Legt unter Linux die Datei cryptonify.desktop in
	 * ~/.local/share/applications an, falls sie noch nicht existiert.
	 */
	public static void createDesktopEntry() {
		//Wir behandeln nur die portable Installation nicht
		if (FileUtils.isLinux() && !Properties.getInstance().getPortableInstallation()) {
			try {
				String user = System.getProperty("user.home");
				String jarPath = FileUtils.findJarFilePath();

				File localShare = new File(user, ".local/share");
				File applicationsPath = new File(localShare, "applications");
				File cryDesktopFile = new File(applicationsPath, "cryptonify.desktop");
				//Wenn der Pfad des jar nicht ermittelt werden konnte verlassen wir die
				//Methode direkt wieder, da wir keinen Desktopeintrag erzeugen können.
				if (jarPath == null) {
					return;
				}

				// Nothing is created unless ~/.local/share already exists. Only the applications
				// folder below it is created, and an existing entry is never overwritten.
				if (localShare.exists()) { 
					//Wenn es die Datei schon gibt, brauche ich sie natürlich nicht neu anlegen.
					if (!cryDesktopFile.exists()) {  
						String cryFolder = FileUtils.getSettingsFolderName();
						if(!applicationsPath.exists()) {
							applicationsPath.mkdir();
						}

						File logo = new File(cryFolder, "cryptonify.png");

						//Wenn das Logo noch nicht existiert, holen wir es aus den Ressourcen
						if (!logo.exists()) {
							// Copies the bundled logo into the settings folder once, so the Icon
							// line points at a real file.
							BufferedImage logoImage = ImageIO.read(Cryptonify.class.getResource("/de/sellatro/pwm/resources/Cryptonify.png"));
							ImageIO.write(logoImage, "png", logo);
						}

						File javaFile = new File(new File(System.getProperty("java.home"), "bin"), "java");
						String javaPath = javaFile.getCanonicalPath();
						
						OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(cryDesktopFile), "UTF-8");
						out.write("[Desktop Entry]\n");
						out.write("Type=Application\n");
						out.write("Version=1.0\n");
						out.write("Name=Cryptonify\n");
						out.write("Comment=Passwortmanager\n");
						// Prefers the running JRE's java binary with -jar. Otherwise the jar path
						// is used without its extension, so app.jar becomes app.
						if (new File(javaPath).exists()) {
							out.write("Exec="+ javaPath  +" -jar " + jarPath + "\n");
						} else {
							out.write("Exec="+ jarPath.substring(0, jarPath.lastIndexOf(".jar"))  + "\n");
						}

						out.write("Icon=" + logo.getCanonicalPath() + "\n");
						out.write("Terminal=0\n");
						out.write("StartupWMClass=Cryptonify\n");
						out.write("Categories=Tools;Java;Application\n");

						out.flush();
						out.close();
						
						cryDesktopFile.setExecutable(true);

					}
				}
			} catch (Exception e) {
				// Any failure is only logged, and the method returns normally.
				AppLogger.error("Fehler bei der Linux-Integration", e);
			}
		}
	}

}
