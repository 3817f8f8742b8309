package lib.base.module.config.app.web;

/**
 * The web module's settings holder the Application keeps (ElreVanBaseApplication.settings).
 */
public class AvatarUploader {
}
