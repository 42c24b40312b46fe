/*
 * Builds one SMTP message in steps: the constructor takes the login, the setters and addAttachment
 * fill the fields and the attachment parts, and send derives the server from the login,
 * authenticates, and hands the message to Transport. Attachments can be added in any order before
 * send, because send puts the body text in front of them.
 */
package melmetor.protaxi.passenger;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one plain-text e-mail with attachments through the SMTP server of the sender's domain
 * (smtp.<domain>, port 587, STARTTLS), logging in with the given account.
 */
class Mail {

    /**
     * Used both as the SMTP login and to derive the server host in send.
     */
    private final String user;
    private final String password;
    private String[] to;
    private String from;
    private String subject;
    private String body;
    /**
     * Collects the attachment parts from addAttachment; send adds the body text to it as well.
     */
    private final Multipart multipart = new MimeMultipart();

    Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    void setTo(String[] to) {
        this.to = to;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    void setBody(String body) {
        this.body = body;
    }

    void addAttachment(String path) throws IOException, MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        // attachFile reads the file at path into the part and may throw IOException if it cannot
        // be read.
        part.attachFile(path);
        multipart.addBodyPart(part);
    }

    /**
     * False without recipients; otherwise true once the server has taken the message.
     */
    boolean send() throws MessagingException {
        // Empty or unset recipients make no connection at all.
        if (to == null || to.length == 0) return false;

        Properties props = new Properties();
        // The host is "smtp." plus everything after the '@' of user: for name@domain it is
        // smtp.domain; without an '@', indexOf gives -1 and the whole user text is used.
        props.put("mail.smtp.host", "smtp." + user.substring(user.indexOf('@') + 1));
        props.put("mail.smtp.port", "587");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        // The authenticator answers the server's login challenge with the account given to the
        // constructor.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        MimeMessage message = new MimeMessage(session);
        // from must be set beforehand; it is parsed as an internet address here.
        message.setFrom(new InternetAddress(from));
        InternetAddress[] addresses = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++)
            addresses[i] = new InternetAddress(to[i]);
        message.setRecipients(Message.RecipientType.TO, addresses);
        message.setSubject(subject);

        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        // Index 0 puts the body text ahead of every attachment added earlier.
        multipart.addBodyPart(text, 0);
        message.setContent(multipart);

        // Transport.send connects, sends and closes; a refused login or address throws
        // MessagingException instead of returning false.
        Transport.send(message);
        return true;
    }
}
