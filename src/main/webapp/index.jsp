<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>OCPP 1.5 charge point stub</title></head>
<body>
<h1>OCPP 1.5 charge point stub</h1>

<h2>Upload a script into a configuration</h2>
<p>${sessionScope.uploadMessage}</p>
<form action="script/upload" method="post" enctype="multipart/form-data">
    <input type="file" name="file">
    Configuration <input type="text" name="configuration" value="1">
    <input type="hidden" name="subTab" value="scripts">
    <label><input type="checkbox" name="overwrite" value="true"> Overwrite</label>
    <input type="submit" value="Upload">
</form>

<h2>Upload a WS client script</h2>
<p>${sessionScope.uploadMessageWsClient}</p>
<form action="wsclient/upload" method="post" enctype="multipart/form-data">
    <input type="file" name="file">
    <input type="hidden" name="tab" value="wsclients">
    <label><input type="checkbox" name="overwrite" value="true"> Overwrite</label>
    <input type="submit" value="Upload">
</form>
</body>
</html>
