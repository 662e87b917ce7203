/*
 * Tells a connecting client where the web editor is served and turns that into clickable chat
 * links. The player constructor fills a JSON object with the configured ports, classroom mode,
 * whether an SSH key exists and an optional hostname. It also adds that player's key, except in a
 * single-player session with one player. setMessage and setType add optional fields. The JSON text
 * is written as raw UTF-8 with no length prefix, so fromBytes decodes all readable bytes and
 * nothing else can share the buffer. On receipt, Handler reads the fields back through the getters
 * and posts chat lines to the player.
 */
package com.elletra.mc8x9.messages;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.utils.JsonUtils;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.StringUtils;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class ConnectedMessage implements IMessage{
	/**
	 * Holds all of the message's fields. The getters for port, securePort, classroom and hasSSHKey
	 * expect those keys, which the player constructor always writes. Hostname, message, key and
	 * type are optional.
	 */
	JsonObject json;
	
	public ConnectedMessage(){
		json = new JsonObject();
	}
	
	public ConnectedMessage(EntityPlayer player){
		json = new JsonObject();
		json.addProperty("port", ModConfig.port);
		json.addProperty("securePort", ModConfig.securePort);
		json.addProperty("classroom", Main.instance.isClassroomMode());
		json.addProperty("hasSSHKey", ServerUtils.hasSSHKey());
		if (!StringUtils.func_151246_b(ModConfig.hostname)){
			json.addProperty("hostname", ModConfig.hostname);
			
		}
		
		// In single-player with one player the key is left out. getKey then returns null, and the
		// editor URL gets no id parameter.
		if (!Main.instance.isSinglePlayer() || Main.instance.getPlayerCount() != 1) {
			// マルチプレイ　or クライアント接続が２以上ある場合
			// 特定のユーザに対するキーを取得する
			String key = WorldStorage.get(player.func_130014_f_()).getPlayerKey(player.func_110124_au());
			json.addProperty("key", key);
		}
	}
	
	public ConnectedMessage(EntityPlayer player, ITextComponent m){
		this(player);
		setMessage(m);
	}
	
	public ConnectedMessage(EntityPlayer player, int type){
		this(player);
		setType(type);
	}
	
	public void setMessage(ITextComponent itext){
		if (itext != null){
			// The component is stored as its JSON text, and getMessage rebuilds it on the
			// receiving side.
			json.addProperty("message", ITextComponent.Serializer.func_150696_a(itext));
		}
	}
	
	public void setType(int type) {
		json.addProperty("type", type);
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        String text = buf.toString(Charset.forName("UTF-8"));
        json = JsonUtils.toJsonObject(text);
	}

	@Override
	public void toBytes(ByteBuf buf) {
		String text = JsonUtils.toString(json);
		buf.writeBytes(text.getBytes(Charset.forName("UTF-8")));
	}
	
	public int getPort() {
		return json.get("port").getAsNumber().intValue();
	}
	
	public int getSecurePort() {
		return json.get("securePort").getAsNumber().intValue();
	}

	public String getHostName() {
		if (json.has("hostname")){
			return json.get("hostname").getAsString();			
		} else {
			return null;
		}
	}
	
	public ITextComponent getMessage() {
		if (json.has("message")) {
			String jsonText = json.get("message").getAsString();
			ITextComponent iText = ITextComponent.Serializer.func_150699_a(jsonText);
			return iText;			
		}
		return null;
	}
	
	public String getKey() {
		if (json.has("key")) {
			return json.get("key").getAsString();
		}
		return null;
	}
	
	public boolean isClassroomMode() {
		return json.get("classroom").getAsBoolean();
	}
	
	public boolean hasSSHKey() {
		return json.get("hasSSHKey").getAsBoolean();
	}
	
	/**
	 * A message built without setType reads as type 0, which makes the handler post editor links.
	 */
	public int getType() {
		if (json.has("type")){
			return json.get("type").getAsNumber().intValue();			
		}
		return 0;
	}
	
	public static class Handler implements IMessageHandler<ConnectedMessage, IMessage> {

		/**
		 * Builds the editor address from the web server's base URL, using the secure port when
		 * https is set. Outside classroom mode it appends codeEditor and, when a key exists, ?id=
		 * and the key. For example, key abc gives the base URL followed by codeEditor?id=abc,
		 * while classroom mode returns the base URL alone.
		 */
		public String getHakkunEditorURL(ConnectedMessage message, boolean https) {
			StringBuilder builder = new StringBuilder(
					Craft8x9WebServer.instance().getBaseURL(message.getHostName(), https ? message.getSecurePort() : message.getPort(), https, message.getKey())
			);
			if (!message.isClassroomMode()) {
				builder.append("codeEditor");
				if (message.getKey() != null) {
					builder.append("?id=").append(message.getKey());
				}	
			}
			return builder.toString();
		}
		
		public String getTeacherURL(String hostname, int port, boolean https, String key) {
			String url = Craft8x9WebServer.instance().getBaseURL(hostname, port, https, key);
			return url + "teacher";
		}
		
		@Override
		public IMessage onMessage(ConnectedMessage message,
                                  MessageContext ctx) {
            // The player comes from the proxy; when it is null, nothing is shown.
            EntityPlayer player = Main.proxy.getEntityPlayerInstance();
            if (player != null) {
            	
            	ITextComponent m = message.getMessage();
            	if (m != null){
            		player.func_145747_a(m);
            	}
            	
            	if (message.isClassroomMode()){
            		TextComponentString notice = new TextComponentString("This server is running in classroom mode.");
            		notice.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
            		player.func_145747_a(notice);
            	}
            	
            	// Type 0 links the editor and type 1 the teacher page. Each gets a plain link and,
            	// when the server has an SSH key, a second https link on the secure port. Other
            	// types show no link.
            	if (message.getType() == 0) {
                	player.func_145747_a(TextUtil.newChatWithLinks(getHakkunEditorURL(message, false)));
                	if (message.hasSSHKey()) {
                		player.func_145747_a(TextUtil.newChatWithLinks(getHakkunEditorURL(message, true)));
                	}
            	} else if (message.getType() == 1) {
                	player.func_145747_a(TextUtil.newChatWithLinks(getTeacherURL(message.getHostName(), message.getPort(), false, message.getKey())));
                	if (message.hasSSHKey()) {
                		player.func_145747_a(TextUtil.newChatWithLinks(getTeacherURL(message.getHostName(), message.getSecurePort(), true, message.getKey())));
                	}            		
            	}
            	// An empty line ends the block of connection messages.
            	player.func_145747_a(new TextComponentString(""));
            }

			return null;
		}		
	}
}
